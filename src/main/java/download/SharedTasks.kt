/*
 * One instance, reachable from Java as SharedTasks.instance; timeoutTask() always returns null.
 */
package download

import rs.lib.mp.task.Task

/**
 * Tasks that downloads share.
 */
class SharedTasks {
    /**
     * The task that must finish before a download starts. This app registers none, so downloads
     * start at once.
     */
    fun timeoutTask(): Task? = null

    companion object {
        @JvmField
        val instance = SharedTasks()
    }
}
