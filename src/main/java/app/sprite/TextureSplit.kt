/*
 * Cuts a texture region into three strips along one axis: a leading strip of the given size, a gap
 * strip, and the rest. Size and gap are divided by the texture's resolution first. The direction
 * chooses the axis; if it matches neither constant, all three parts stay null and remainder stays
 * 0.
 */
package app.sprite

import rs.lib.mp.pixi.TextureFrame
import rs.lib.mp.pixi.TextureRegion
import util.StringUtil

class TextureSplit constructor(
    subTexture: TextureRegion,
    size: Float,
    gap: Float,
    direction: String = HORIZONTAL,
) {
    var size = size
        private set
    private var gap = gap
    val source = subTexture
    val direction = direction
    var firstPart: TextureRegion? = null
        private set
    var secondPart: TextureRegion? = null
        private set
    var remainder:Float = 0f
        private set
    var thirdPart: TextureRegion? = null
        private set

    init {
        val pixelSize = subTexture.texture.resolution
        // With resolution 2, a size of 40 becomes 20 in frame units.
        this.size = size / pixelSize
        this.gap = gap / pixelSize
        val frame = subTexture.frame
        val texture = subTexture.texture
        val x = frame.x
        val y = frame.y
        val width = frame.width
        val height = frame.height
        when {
            StringUtil.equal(direction, HORIZONTAL) -> {
                firstPart = TextureRegion(texture, TextureFrame(x, y, this.size, height))
                secondPart = TextureRegion(texture, TextureFrame(x  + this.size, y, this.gap, height))
                // For width 100, size 30 and gap 10 the remainder is 60, the same width given to
                // thirdPart.
                remainder = width - (this.size + this.gap)
                thirdPart = TextureRegion(texture, TextureFrame(x  + this.size + this.gap, y, width - (this.size + this.gap), height))
            }
            StringUtil.equal(direction, VERTICAL) -> {
                firstPart = TextureRegion(texture, TextureFrame(x, y, width, this.size))
                secondPart = TextureRegion(texture, TextureFrame(x, y + this.size, width, this.gap))
                remainder = height - (this.size + this.gap)
                thirdPart = TextureRegion(texture, TextureFrame(x, y + this.size + this.gap, width, height - (this.size + this.gap)))
            }
        }

    }

    companion object {
        /**
         * These are mutable fields exposed as Java statics, and init compares against their
         * current values.
         */
        @JvmField
        var HORIZONTAL = "horizontal"
        @JvmField
        var VERTICAL = "vertical"
    }

}
