/*
 * Loads an image into this task's texture in two steps: the task runner opens the locator's stream
 * and decodes it, then a task posted to the renderer's thread either fills the texture and calls
 * done() or calls errorFinish(). The texture is touched only in that posted task.
 */
package rs.lib.mp.pixi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import platform.PlatformTasks;
import rs.lib.mp.RsError;
import rs.lib.mp.resource.ResourceLocator;

/**
 * Decodes an image file into the texture on the task runner and finishes on the renderer's
 * thread.
 */
public class TextureFileTask extends TextureLoadTask {
    private final Renderer renderer;
    private final ResourceLocator locator;

    public TextureFileTask(Renderer renderer, ResourceLocator locator) {
        this.renderer = renderer;
        this.locator = locator;
        setName("TextureFileTask, " + locator);
    }

    @Override
    protected void doStart() {
        PlatformTasks.getTaskRunner().execute(() -> {
            Bitmap bitmap = null;
            String failure = null;
            // The stream closes when the block ends, whether decoding succeeds or throws;
            // decodeStream returns null for bytes it cannot decode.
            try (InputStream in = locator.openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) failure = "not an image, " + locator;
            } catch (Exception e) {
                failure = e.toString();
            }
            // These copies are never reassigned, so the lambda below can capture them.
            Bitmap result = bitmap;
            String message = failure;
            renderer.getThreadController().postTask(() -> {
                // A task that was cancelled or finished during decoding ignores the result.
                if (!isRunning()) return;
                if (result == null) {
                    errorFinish(new RsError("error", message));
                    return;
                }
                getTexture().setBitmap(result);
                getTexture().setPath(locator.toString());
                done();
            });
        });
    }
}
