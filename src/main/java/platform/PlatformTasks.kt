/*
 * One cached pool whose threads are named task-runner: idle threads are reused, and as daemon
 * threads they do not keep the process alive.
 */
package platform

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Runs file and network work off the main thread.
 */
object PlatformTasks {
    private val runner = Executors.newCachedThreadPool { r -> Thread(r, "task-runner").apply { isDaemon = true } }

    @JvmStatic
    fun getTaskRunner(): Executor = runner
}
