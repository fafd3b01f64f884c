/*
 * Races the target against a main-looper timer; a timeout finishes this task without error.
 * Whichever comes second is ignored, because the listener checks isRunning and done() does nothing
 * once the task has finished. The target is not a child, so only the listener links the two.
 */
package rs.lib.mp.task;

import android.os.Handler;
import android.os.Looper;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;

/**
 * Starts the target and finishes with it, or finishes without it once the timeout has passed; the
 * target then goes on running on its own.
 */
public class TimeoutTask extends Task {
    private final long timeout;
    private final Task target;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable onTimeout = this::done;
    private final EventListener<Event> onTargetFinish;

    public TimeoutTask(long timeout, Task target) {
        this.timeout = timeout;
        this.target = target;
        onTargetFinish = e -> {
            handler.removeCallbacks(onTimeout);
            // errorFinish with a null error finishes without error, so a successful target gives a
            // successful finish here.
            if (isRunning()) errorFinish(target.getError());
        };
    }

    @Override
    protected void doStart() {
        // Listening before the start catches a target that finishes inside start().
        target.onFinishSignal.addOnce(onTargetFinish);
        handler.postDelayed(onTimeout, timeout);
        // A target that is already running is not restarted; the timer still counts from now.
        if (!target.isRunning()) target.start();
    }

    @Override
    protected void doCancel() {
        handler.removeCallbacks(onTimeout);
        target.onFinishSignal.remove(onTargetFinish);
    }
}
