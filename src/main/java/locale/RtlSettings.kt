/*
 * Reads the layout direction on each access, so it follows configuration changes; any direction
 * but RTL counts as left-to-right.
 */
package locale

import android.view.View
import platform.AndroidContextHolder

/**
 * Right-to-left layout, from the context's resources configuration.
 */
object RtlSettings {
    val isRtl: Boolean
        get() = AndroidContextHolder.instance.context().resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
