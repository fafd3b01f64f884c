/*
 * Each call makes a new controller, but all of them post to the same main queue.
 */
package platform

import android.os.Looper

object Threads {
    @JvmStatic
    fun mainThread(): ThreadController = ThreadController(Looper.getMainLooper())
}
