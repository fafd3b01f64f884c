/*
 * Turns finishWhenEmpty on, so a composite started with no children finishes at once, without
 * error, through the checkChildren call in Task.start.
 */
package rs.lib.mp.task;

/**
 * A task made of its children; with no children it finishes as soon as it starts.
 */
public class CompositeTask extends Task {
    public CompositeTask() {
        finishWhenEmpty = true;
    }
}
