/*
 * A container that holds a height, a font style and an optional stripe.
 */
package yo.lib.gl.ui.timeBar

import font.FontStyle
import rs.lib.mp.pixi.DisplayContainer
import rs.lib.mp.pixi.DisplayObject

/**
 * The time bar's strip of hour marks, drawn on its stripe.
 */
class TimeLayer : DisplayContainer() {
    var stripe: DisplayObject? = null
        set(value) {
            // The old stripe is removed and the new one added at index 0, below the hour marks.
            field?.let { removeChild(it) }
            field = value
            value?.let { addChildAt(it, 0) }
        }

    var height = 0f

    var fontStyle: FontStyle? = null
}
