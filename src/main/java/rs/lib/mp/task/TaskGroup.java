/*
 * Adds children with per-child order and error flags, which Task's scheduling reads.
 */
package rs.lib.mp.task;

public class TaskGroup extends CompositeTask {
    /**
     * With mode "successive" the task starts only after the successive tasks added before it have
     * finished. With ignoreErrors its failure does not fail the group.
     */
    public void add(Task task, boolean ignoreErrors, String mode) {
        // Only the exact string "successive" makes the child successive; any other mode, null
        // included, starts it with the others.
        task.successive = "successive".equals(mode);
        task.ignoreErrors = ignoreErrors;
        add(task);
    }
}
