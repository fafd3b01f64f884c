package layout

import platform.AndroidContextHolder

/**
 * Layout flags from the context's resources configuration.
 */
object LayoutFlags {
    /**
     * A screen under 360dp wide, where texts run narrow.
     */
    val narrowText: Boolean
        get() = AndroidContextHolder.instance.context().resources.configuration.screenWidthDp < 360
}
