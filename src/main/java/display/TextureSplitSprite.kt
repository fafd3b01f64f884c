/*
 * Lays three bitmaps side by side and scales them to the current size, on construction and on each
 * setSize. Every strip is stretched to the full height.
 */
package display

import app.sprite.TextureSplit
import rs.lib.mp.pixi.Bitmap2
import rs.lib.mp.pixi.DisplayContainer

/**
 * The three strips of a horizontal TextureSplit stretched to the sprite's size: the first and
 * third keep their width and the middle strip stretches between them. A sprite mirrored with
 * scaleX = -1 stays within its bounds.
 */
class TextureSplitSprite(private val split: TextureSplit) : DisplayContainer() {
    private val parts = listOf(split.firstPart, split.secondPart, split.thirdPart).map { Bitmap2(it).also(::addChild) }

    var width = split.source.frame.width
        private set
    var height = split.source.frame.height
        private set

    init {
        update()
    }

    override fun setSize(width: Float, height: Float) {
        this.width = width
        this.height = height
        update()
    }

    private fun update() {
        val first = parts[0].width
        val third = parts[2].width
        // Example: end strips 8 wide and a width of 50 give lengths 8, 34 and 8 at x 0, 8 and 42.
        // Below a width of 16 the middle strip collapses to 0.
        val lengths = floatArrayOf(first, Math.max(0f, width - first - third), third)
        var at = 0f
        for (i in parts.indices) {
            val part = parts[i]
            part.x = at
            part.scaleX = if (part.width > 0) lengths[i] / part.width else 1f
            part.scaleY = if (part.height > 0) height / part.height else 1f
            at += lengths[i]
        }
        // A negative scaleX mirrors around the pivot, and a pivot at width keeps the drawing
        // within 0..width. scaleX is read only here, so a mirrored sprite needs a setSize call
        // after the scale is set.
        pivotX = if (scaleX < 0) width else 0f
    }
}
