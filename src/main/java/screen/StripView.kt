/*
 * Turns a four-part colour vector into the shape's colour and alpha; callers edit the array from
 * requestColorTransform, then call applyColorTransform.
 */
package screen

import kotlin.math.roundToInt
import rs.lib.mp.color.ColorUtils
import rs.lib.mp.pixi.Shape

/**
 * A strip under the landscape, coloured through its colour transform.
 */
class StripView : Shape() {
    private val colorTransform = ColorUtils.createVector()

    fun requestColorTransform(): FloatArray = colorTransform

    fun applyColorTransform() {
        val v = colorTransform.map { (it * 255).roundToInt() }
        // Example: entries 1, 0.5 and 0 become 255, 128 and 0, giving the colour 0xFF8000; the
        // fourth entry is used as the alpha without conversion.
        color = (v[0] shl 16) or (v[1] shl 8) or v[2]
        alpha = colorTransform[3]
    }
}
