/*
 * Makes the task that a DependentTask runs; build is called on the DependentTask's executor, not
 * on the main thread.
 */
package rs.lib.mp.task;

public interface TaskBuilder {
    Task build();
}
