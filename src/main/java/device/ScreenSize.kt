/*
 * Reads the configuration anew on each access, so the answers follow configuration changes.
 * isTablet is simply the opposite of isPhone.
 */
package device

import android.content.res.Configuration
import platform.AndroidContextHolder

/**
 * Screen classes from the context's resources configuration: a phone is under 600dp on its
 * smallest side, a tablet at or above it, a medium screen is Android's "large" size class.
 */
object ScreenSize {
    private val configuration: Configuration
        get() = AndroidContextHolder.instance.context().resources.configuration

    val isPhone: Boolean
        get() = configuration.smallestScreenWidthDp < 600

    val isTablet: Boolean
        get() = !isPhone

    val isMediumScreen: Boolean
        get() = configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE
}
