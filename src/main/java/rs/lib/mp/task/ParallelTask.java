/*
 * Turns finishWhenEmpty back off after CompositeTask set it, so with no children the task waits
 * instead of finishing at start.
 */
package rs.lib.mp.task;

/**
 * Runs its children side by side; given no children it finishes when done() is called.
 */
public class ParallelTask extends CompositeTask {
    public ParallelTask() {
        finishWhenEmpty = false;
    }
}
