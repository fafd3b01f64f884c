/*
 * Wraps android.util.Log with one fixed tag; log and d are aliases of debug, and w is an alias of
 * warn.
 */
package platform

import java.io.PrintWriter
import java.io.StringWriter

/**
 * The app's log, written to the Android log under the tag "yo".
 */
object Log {
    private const val TAG = "yo"

    @JvmStatic
    fun log(message: String) = debug(message)

    @JvmStatic
    fun d(message: String) = debug(message)

    @JvmStatic
    fun debug(message: String) {
        android.util.Log.d(TAG, message)
    }

    @JvmStatic
    fun info(message: String) {
        android.util.Log.i(TAG, message)
    }

    @JvmStatic
    fun w(message: String) = warn(message)

    @JvmStatic
    fun warn(message: String) {
        android.util.Log.w(TAG, message)
    }

    @JvmStatic
    fun error(message: String) {
        android.util.Log.e(TAG, message)
    }

    @JvmStatic
    fun exception(e: Throwable) {
        // The message is the exception's toString, and the Android log appends the stack trace.
        android.util.Log.e(TAG, e.toString(), e)
    }

    @JvmStatic
    fun stackTrace(e: Throwable): String {
        val writer = StringWriter()
        e.printStackTrace(PrintWriter(writer))
        return writer.toString()
    }
}
