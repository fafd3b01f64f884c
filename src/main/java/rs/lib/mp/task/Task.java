/*
 * Task lifecycle shared by all tasks. start() runs doInit and doStart, then starts ready children
 * and checks whether all of them have finished. finish() runs once and notifies doFinish, the two
 * callbacks and onFinishSignal, then the parent. Each child's finish drives the parent's
 * onChildFinish, which starts the next successive child and may finish the parent.
 */
package rs.lib.mp.task;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import rs.lib.mp.RsError;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventDispatcher;

/**
 * A unit of work that starts, runs and finishes once, with or without an error. A task with
 * children finishes when its last child has finished, failing with the first child error. A leaf
 * task finishes only when done() or errorFinish() is called.
 */
public class Task {
    public interface OnFinishCallback {
        void onFinish(TaskEvent event);
    }

    public OnFinishCallback onFinishCallback;
    public Function1<TaskEvent, Unit> onFinishCallbackFun;
    public final EventDispatcher<Event> onStartSignal = new EventDispatcher<>();
    public final EventDispatcher<Event> onFinishSignal = new EventDispatcher<>();
    public boolean userCanRetryAfterError;

    /**
     * Whether a task that got no children in doInit finishes right after starting.
     */
    protected boolean finishWhenEmpty;
    final ArrayList<Task> children = new ArrayList<>();
    private Task parent;
    boolean successive;
    boolean ignoreErrors;
    /**
     * Holds the first error from a child that does not ignore errors; the task finishes with it
     * once every child has finished.
     */
    private RsError childError;
    private String name = getClass().getSimpleName();
    private RsError error;
    private boolean started, running, finished, cancelled, disposed;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public RsError getError() { return error; }

    public boolean isStarted() { return started; }

    public boolean isRunning() { return running; }

    public boolean isFinished() { return finished; }

    public boolean isSuccess() { return finished && !cancelled && error == null; }

    public boolean isCancelled() { return cancelled; }

    public boolean isDisposed() { return disposed; }

    public void add(Task task) {
        children.add(task);
        task.parent = this;
        // A child added while the task runs starts at once, unless an unfinished successive child
        // ahead of it blocks it.
        if (running) startReadyChildren();
    }

    public void remove(Task task) {
        if (!children.remove(task)) return;
        task.parent = null;
        // Removing the last unfinished child can finish this task: with children [A done, B
        // running], remove(B) leaves only A, so checkChildren finishes it.
        if (running) checkChildren();
    }

    /**
     * A second start while the task runs is ignored.
     */
    public void start() {
        // A finished task may be started again; the resets below clear the last run's outcome,
        // including a cancel mark set while the task was not running.
        if (running || disposed) return;
        started = true;
        running = true;
        finished = false;
        cancelled = false;
        error = null;
        childError = null;
        onStartSignal.dispatch(new TaskEvent("start", this));
        doInit();
        // doInit or doStart may already have finished the task, for example by calling done(); the
        // rest of start is then skipped.
        if (!running) return;
        doStart();
        if (!running) return;
        startReadyChildren();
        checkChildren();
    }

    public void done() {
        finish(null);
    }

    public void errorFinish(RsError error) {
        finish(error);
    }

    /**
     * A running task and its children stop and report a cancelled finish. A task that is not
     * running is only marked cancelled.
     */
    public void cancel() {
        if (finished || cancelled) return;
        cancelled = true;
        if (!running) return;
        // Iterates over a copy, because each child's finish calls back into this task and
        // listeners may add or remove children meanwhile.
        for (Task child : new ArrayList<>(children)) child.cancel();
        doCancel();
        // Finishes with no error; isSuccess stays false because cancelled is set.
        finish(null);
    }

    /**
     * Runs a task that finished with an error again, through doRetry.
     */
    public void retry() {
        if (!finished || error == null) return;
        finished = false;
        error = null;
        childError = null;
        running = true;
        // Neither the start signal nor doStart runs again. The task stays running until done() or
        // errorFinish() is called, which the base doRetry never does.
        doRetry(false);
    }

    public void dispose() {
        if (disposed) return;
        if (running) cancel();
        disposed = true;
        doDispose();
    }

    protected void doInit() {
    }

    protected void doStart() {
    }

    protected void doFinish(TaskEvent e) {
    }

    protected void doCancel() {
    }

    protected void doRetry(boolean cancel) {
    }

    protected void doDispose() {
    }

    private void finish(RsError error) {
        // Keeps finishing to once: a second done() or errorFinish() changes nothing.
        if (finished) return;
        running = false;
        finished = true;
        this.error = error;
        TaskEvent event = new TaskEvent("finish", this);
        doFinish(event);
        if (onFinishCallback != null) onFinishCallback.onFinish(event);
        if (onFinishCallbackFun != null) onFinishCallbackFun.invoke(event);
        onFinishSignal.dispatch(event);
        // The parent is told last, so this task's own listeners see it finished before the parent
        // moves on.
        if (parent != null) parent.onChildFinish(this);
    }

    private void onChildFinish(Task child) {
        if (!running) return;
        // Only the first failing child counts: if A fails with e1 and B later fails with e2, the
        // task finishes with e1.
        if (child.error != null && childError == null && !child.ignoreErrors) childError = child.error;
        startReadyChildren();
        checkChildren();
    }

    /**
     * Successive children start one at a time, in the order they were added; the others start at
     * once.
     */
    private void startReadyChildren() {
        boolean successiveBusy = false;
        for (Task child : new ArrayList<>(children)) {
            // Starting a child can finish this task through child finish, onChildFinish and
            // checkChildren; the loop then stops.
            if (!running) return;
            if (child.finished) continue;
            if (child.successive) {
                // Example: with children [S1 running, N, S2] and S1 and S2 successive, S1 takes
                // the slot, N is started if idle, and S2 waits until S1 finishes.
                if (successiveBusy) continue;
                successiveBusy = true;
            }
            if (!child.running) child.start();
        }
    }

    private void checkChildren() {
        if (!running) return;
        // A leaf task, or a ParallelTask, with no children waits here for done() or errorFinish().
        if (children.isEmpty() && !finishWhenEmpty) return;
        for (Task child : children) {
            if (!child.finished) return;
        }
        finish(childError);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ", name=" + name;
    }
}
