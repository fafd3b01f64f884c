/*
 * Holds a stage's pixel scale, its optional theme and fixed tables of named colours and alphas.
 * Names outside the tables make getColor and getAlpha throw IllegalArgumentException.
 */
package rs.lib.mp.gl.ui

import platform.AndroidContextHolder
import rs.lib.mp.pixi.Stage

/**
 * The stage's UI settings: the pixel scale (the display density), the theme and the named
 * colours and alphas that skins read.
 */
class UiManager(val stage: Stage) {
    /**
     * Read once at construction, so later density changes are not seen.
     */
    val scale: Float = AndroidContextHolder.instance.context().resources.displayMetrics.density

    var theme: Theme? = null

    private val colors = mapOf(
        "backgroundColor" to 0x000000,
        "darkBackgroundColor" to 0x000000,
        "focusColor" to 0x2196f3,
        "highlightColor" to 0xffc107,
        "color" to 0xffffff
    )

    private val alphas = mapOf("backgroundAlpha" to 0.3f, "darkBackgroundAlpha" to 0.6f, "alpha" to 1f)

    fun getColor(name: String): Int = colors[name] ?: throw IllegalArgumentException("color not found, name=$name")

    fun getAlpha(name: String): Float = alphas[name] ?: throw IllegalArgumentException("alpha not found, name=$name")

    fun dispose() {
        theme?.dispose()
        // Cleared after disposal, so controls validated later get no theme and a second dispose
        // does nothing more.
        theme = null
    }
}
