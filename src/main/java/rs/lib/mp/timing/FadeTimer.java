/*
 * Schedules one tick at a time on a main-looper Handler, each posted delay milliseconds after the
 * previous tick ran, so late ticks push later ones back. stop clears both the running flag and the
 * pending tick, and tick checks the flag. currentCount survives stop and start and is cleared only
 * by reset.
 */
package rs.lib.mp.timing;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventDispatcher;

/**
 * Ticks on the main thread every delay milliseconds once started, repeatCount times, or without
 * end when repeatCount is 0. While it is not active, due ticks are skipped.
 */
public class FadeTimer {
    private static int nextUin = 1;

    /**
     * Numbers instances 1, 2, 3 and so on in creation order, from a static counter.
     */
    public final int uin = nextUin++;
    public final EventDispatcher<Event> onTick = new EventDispatcher<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tickRunnable = this::tick;
    private final int repeatCount;
    private long delay;
    private int currentCount;
    private boolean running;
    private boolean active = true;
    private long lastTickTime;
    private long delta;

    public FadeTimer(long delay) {
        this(delay, 0);
    }

    public FadeTimer(long delay, int repeatCount) {
        this.delay = delay;
        this.repeatCount = repeatCount;
    }

    public long getDelay() { return delay; }

    /**
     * A tick that is already posted keeps its time; the new delay applies from the next post.
     */
    public void setDelay(long delay) { this.delay = delay; }

    public boolean isActive() { return active; }

    public void setActive(boolean active) { this.active = active; }

    public boolean isRunning() { return running; }

    /**
     * Starts or stops the timer.
     */
    public void setEnabled(boolean enabled) {
        if (enabled) start(); else stop();
    }

    /**
     * Milliseconds between the last tick and the one, or the start, before it.
     */
    public long getDelta() { return delta; }

    public void start() {
        if (running) return;
        running = true;
        lastTickTime = SystemClock.uptimeMillis();
        post();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tickRunnable);
    }

    /**
     * Starts the countdown and the tick count again from now.
     */
    public void reset() {
        stop();
        currentCount = 0;
        start();
    }

    public void dispose() {
        stop();
    }

    /**
     * A delay too long to schedule, whose due time overflows (Long.MAX_VALUE), never fires.
     */
    private void post() {
        long now = SystemClock.uptimeMillis();
        if (delay <= Long.MAX_VALUE - now) handler.postAtTime(tickRunnable, now + delay);
    }

    private void tick() {
        if (!running) return;
        long now = SystemClock.uptimeMillis();
        // Example: a timer started at 1000 that ticks at 1250 gives a delta of 250; inactive ticks
        // also update delta.
        delta = now - lastTickTime;
        lastTickTime = now;
        if (!active) {
            post();
            return;
        }
        currentCount++;
        // With repeatCount 3, the third tick stops the timer; starting it again without reset
        // gives one more tick, at count 4, before it stops.
        if (repeatCount > 0 && currentCount >= repeatCount) {
            running = false;
        } else {
            // The next tick is posted before dispatch, so a listener that calls stop() or reset()
            // removes it instead of having it posted afterwards.
            post();
        }
        onTick.dispatch(new Event("tick"));
    }
}
