/*
 * Wraps a Handler on the given looper; post and postTask both put work at the end of that looper's
 * queue.
 */
package platform

import android.os.Handler
import android.os.Looper

/**
 * Posts work to the thread of its looper; posted work always runs later, never inside the call.
 */
class ThreadController(looper: Looper) {
    private val handler = Handler(looper)

    fun post(block: () -> Unit) {
        handler.post(block)
    }

    fun postTask(task: Task) {
        handler.post { task.run() }
    }
}
