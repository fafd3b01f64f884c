/*
 * Makes the bitmap its sole child at construction, so the tooltip positions this container rather
 * than the bitmap.
 */
package rs.lib.gl.ui

import rs.lib.mp.pixi.Bitmap2
import rs.lib.mp.pixi.DisplayContainer

/**
 * The arrow under a tooltip that points at what the tooltip is about.
 */
class TooltipPointer(val bitmap: Bitmap2) : DisplayContainer() {
    init {
        addChild(bitmap)
    }
}
