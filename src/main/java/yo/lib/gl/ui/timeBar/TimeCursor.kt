/*
 * Holds four optional bitmaps in fixed slots and keeps them as children in slot order.
 */
package yo.lib.gl.ui.timeBar

import rs.lib.mp.pixi.Bitmap2
import rs.lib.mp.pixi.DisplayContainer

/**
 * The time bar's cursor: glow, shadow, body and dot, drawn in that order.
 */
class TimeCursor : DisplayContainer() {
    private val layers = arrayOfNulls<Bitmap2>(4)

    var glow: Bitmap2?
        get() = layers[0]
        set(value) = setLayer(0, value)

    var shadow: Bitmap2?
        get() = layers[1]
        set(value) = setLayer(1, value)

    var body: Bitmap2?
        get() = layers[2]
        set(value) = setLayer(2, value)

    var dot: Bitmap2?
        get() = layers[3]
        set(value) = setLayer(3, value)

    /**
     * Removing all and re-adding in slot order keeps the order whichever slot is set last. The old
     * bitmap in the slot is not re-added, and null slots are skipped.
     */
    private fun setLayer(index: Int, bitmap: Bitmap2?) {
        layers.forEach { it?.let(::removeChild) }
        layers[index] = bitmap
        layers.forEach { it?.let(::addChild) }
    }
}
