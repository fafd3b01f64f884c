/*
 * Base for renderers that own a stage: subclasses set the stage, and dispose() runs the subclass
 * cleanup first and then disposes the stage, once only.
 */
package rs.lib.mp.pixi;

import platform.ThreadController;
import platform.Threads;
import rs.lib.mp.event.EventDispatcher;

/**
 * Draws a stage. Disposing the renderer disposes its stage.
 */
public abstract class Renderer {
    public final EventDispatcher<Object> onContextRestored = new EventDispatcher<>();
    /**
     * Taken from Threads.mainThread() when the renderer is constructed.
     */
    private final ThreadController threadController = Threads.mainThread();
    private Stage stage;
    private boolean disposed;

    public Stage getStage() { return stage; }

    protected void setStage(Stage stage) { this.stage = stage; }

    /**
     * The thread the renderer draws on.
     */
    public ThreadController getThreadController() { return threadController; }

    public boolean isDisposed() { return disposed; }

    public abstract boolean isAnimationDisabled();

    public void dispose() {
        if (disposed) return;
        disposed = true;
        doDispose();
        // A renderer without a stage just skips this step.
        if (stage != null) stage.dispose();
    }

    protected void doDispose() {
    }
}
