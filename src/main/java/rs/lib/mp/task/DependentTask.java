/*
 * Splits the work across two threads: build() runs on the given executor, and the built task is
 * added as a child on the main thread, which starts it. If this task is cancelled before the build
 * returns, the built task is dropped unstarted.
 */
package rs.lib.mp.task;

import java.util.concurrent.Executor;

import platform.Threads;

/**
 * Builds its task on the runner when it starts, then runs that task as its child on the main
 * thread and finishes with it.
 */
public class DependentTask extends Task {
    private final Executor runner;
    private final TaskBuilder builder;

    public DependentTask(Executor runner, TaskBuilder builder) {
        this.runner = runner;
        this.builder = builder;
    }

    @Override
    protected void doStart() {
        runner.execute(() -> {
            Task task = builder.build();
            Threads.mainThread().postTask(() -> {
                // add starts the child because this task is running; when the child finishes, this
                // task finishes with the child's error.
                if (isRunning()) add(task);
            });
        });
    }
}
