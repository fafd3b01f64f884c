package display

import app.sprite.TextureSplit
import rs.lib.mp.pixi.Bitmap2
import rs.lib.mp.pixi.DisplayContainer

/**
 * The three strips of a TextureSplit stretched to the sprite's size: the first and third keep
 * their length and the middle strip stretches between them. A sprite mirrored with scaleX = -1
 * stays within its bounds.
 */
class TextureSplitSprite(private val split: TextureSplit) : DisplayContainer() {
    private val parts = listOf(split.firstPart, split.secondPart, split.thirdPart).map { Bitmap2(it).also(::addChild) }

    private val horizontal = split.direction == TextureSplit.HORIZONTAL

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
        val length = if (horizontal) width else height
        val first = if (horizontal) parts[0].width else parts[0].height
        val third = if (horizontal) parts[2].width else parts[2].height
        val lengths = floatArrayOf(first, Math.max(0f, length - first - third), third)
        var at = 0f
        for (i in parts.indices) {
            val part = parts[i]
            val natural = if (horizontal) part.width else part.height
            val scale = if (natural > 0) lengths[i] / natural else 1f
            val across = if (horizontal) part.height else part.width
            val acrossScale = if (across > 0) (if (horizontal) height else width) / across else 1f
            if (horizontal) {
                part.x = at
                part.scaleX = scale
                part.scaleY = acrossScale
            } else {
                part.y = at
                part.scaleY = scale
                part.scaleX = acrossScale
            }
            at += lengths[i]
        }
        pivotX = if (scaleX < 0) width else 0f
    }
}
