/*
 * Reads the size bits of the configuration's screenLayout on every access, so a configuration
 * change shows at once; large and extra-large screens count as large.
 */
package system

import android.content.res.Configuration
import platform.AndroidContextHolder

/**
 * The device's screen class, from the context's resources configuration.
 */
object Device {
    val isLargeScreen: Boolean
        get() = AndroidContextHolder.instance.context().resources.configuration.screenLayout and
            Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
}
