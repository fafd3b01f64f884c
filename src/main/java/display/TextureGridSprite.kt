/*
 * Builds one Bitmap2 per grid region and moves and rescales them whenever the size changes. width
 * and height start at the source frame's size and change only through setSize, which lays the
 * sprite out again at once. The flatten calls swap a corner's texture without a new layout.
 */
package display

import app.sprite.TextureGrid
import rs.lib.mp.pixi.Bitmap2
import rs.lib.mp.pixi.DisplayContainer

/**
 * The nine regions of a TextureGrid stretched to the sprite's size: the corners keep their size,
 * the edges stretch along their side and the centre fills the rest.
 */
class TextureGridSprite(private val grid: TextureGrid) : DisplayContainer() {
    /**
     * Parts are in row-major order, so part i sits at column i % 3 and row i / 3, which update()
     * relies on. The corners are 0, 2, 6 and 8.
     */
    private val parts = listOf(
        grid.topLeft, grid.topCenter, grid.topRight,
        grid.middleLeft, grid.center, grid.middleRight,
        grid.bottomLeft, grid.bottomCenter, grid.bottomRight
    ).map { Bitmap2(it).also(::addChild) }

    var width = grid.source.frame.width
        private set
    var height = grid.source.frame.height
        private set

    init {
        update()
    }

    override fun setSize(width: Float, height: Float) {
        this.width = width
        this.height = height
        update()
    }

    /**
     * Squares the top-right corner: the top edge region takes the corner's place.
     */
    fun flattenTopRight() {
        parts[2].subTexture = grid.topCenter
    }

    /**
     * Squares the bottom-right corner: the bottom edge region takes the corner's place.
     */
    fun flattenBottomRight() {
        parts[8].subTexture = grid.bottomCenter
    }

    /**
     * Lays the regions out at the current size.
     */
    fun update() {
        // The borders come from three corners only: left and top from the top-left region, right
        // from top-right, and bottom from bottom-left.
        val left = grid.topLeft.frame.width
        val right = grid.topRight.frame.width
        val top = grid.topLeft.frame.height
        val bottom = grid.bottomLeft.frame.height
        // Example: with borders of 10 and a width of 100, the columns start at 0, 10 and 90 with
        // widths 10, 80 and 10. At a width of 15 the middle is 0 wide and the right column starts
        // at 10, reaching past the right edge.
        val xs = floatArrayOf(0f, left, Math.max(left, width - right))
        val ws = floatArrayOf(left, Math.max(0f, width - left - right), right)
        val ys = floatArrayOf(0f, top, Math.max(top, height - bottom))
        val hs = floatArrayOf(top, Math.max(0f, height - top - bottom), bottom)
        for (i in parts.indices) {
            val part = parts[i]
            val col = i % 3
            val row = i / 3
            part.x = xs[col]
            part.y = ys[row]
            // A part with zero size keeps scale 1 rather than dividing by zero.
            part.scaleX = if (part.width > 0) ws[col] / part.width else 1f
            part.scaleY = if (part.height > 0) hs[row] / part.height else 1f
        }
    }
}
