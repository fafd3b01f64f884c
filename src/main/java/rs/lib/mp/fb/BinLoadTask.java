/*
 * Loads a FlatBuffers file as a task: doStart reads and parses the whole file on the platform task
 * runner, then posts the outcome to the main thread. There the task finishes with done() and a
 * result, or with errorFinish() and an RsError whose id is "error". The result stays null on
 * failure, including for an unknown type.
 */
package rs.lib.mp.fb;

import java.io.InputStream;
import java.nio.ByteBuffer;

import platform.PlatformTasks;
import platform.Threads;
import rs.lib.mp.RsError;
import rs.lib.mp.resource.ResourceLocator;
import rs.lib.mp.task.Task;

/**
 * Reads a FlatBuffers file on the task runner; its result is a BinAtlas for "FbTextureAtlas" and
 * an MpFbDisplayObject for "FbDisplayObject".
 */
public class BinLoadTask extends Task {
    private final ResourceLocator locator;
    private final String type;
    private Object result;

    public BinLoadTask(ResourceLocator locator, String type) {
        this.locator = locator;
        this.type = type;
        setName("BinLoadTask, " + locator);
    }

    public Object getResult() { return result; }

    @Override
    protected void doStart() {
        // Reading happens off the main thread, and only the posted block touches task state.
        PlatformTasks.getTaskRunner().execute(() -> {
            Object value = null;
            String failure = null;
            try (InputStream in = locator.openStream()) {
                // The wrapped buffer starts at position 0, so the root offset is read from its
                // first four bytes.
                ByteBuffer bb = ByteBuffer.wrap(in.readAllBytes());
                if ("FbTextureAtlas".equals(type)) value = BinAtlas.getRootAsBinAtlas(bb);
                else if ("FbDisplayObject".equals(type)) value = MpFbDisplayObject.getRootAsMpFbDisplayObject(bb);
                else failure = "unknown type " + type;
            } catch (Exception e) {
                failure = e.toString();
            }
            // These are copied into final locals because the lambda below can only capture
            // effectively final variables.
            Object loaded = value;
            String message = failure;
            Threads.mainThread().postTask(() -> {
                // A task that stopped running before the post arrives ignores the outcome.
                if (!isRunning()) return;
                if (message != null) {
                    errorFinish(new RsError("error", message));
                    return;
                }
                result = loaded;
                done();
            });
        });
    }
}
