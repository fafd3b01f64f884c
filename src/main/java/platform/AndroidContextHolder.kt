/*
 * A single instance holds the context; reading it before it is set throws
 * UninitializedPropertyAccessException.
 */
package platform

import android.content.Context

/**
 * Holds the application context that the start sets.
 */
class AndroidContextHolder {
    lateinit var appContext: Context

    fun context(): Context = appContext

    companion object {
        @JvmField
        val instance = AndroidContextHolder()
    }
}
