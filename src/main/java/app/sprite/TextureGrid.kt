/*
 * Cuts a texture region into nine regions around a center rectangle, as used for nine-slice
 * scaling. The grid frame gives the left column width (x), the top row height (y) and the center
 * size, divided by the texture's resolution. The right column and bottom row take whatever remains
 * of the source frame. All nine regions share the source texture.
 */
package app.sprite

import rs.lib.mp.pixi.TextureFrame
import rs.lib.mp.pixi.TextureRegion

class TextureGrid constructor(subTexture: TextureRegion, grid: TextureFrame) {
    val source = subTexture
    /**
     * A copy is made so the division in init never changes the caller's frame; rect is this same
     * object, so it shows the divided values.
     */
    private val gridRect = TextureFrame(grid.x, grid.y, grid.width, grid.height)
    val rect:TextureFrame = gridRect
    val topLeft:TextureRegion
    val topCenter:TextureRegion
    val topRight:TextureRegion
    val middleLeft:TextureRegion
    val center:TextureRegion
    val middleRight:TextureRegion
    val bottomLeft:TextureRegion
    val bottomCenter:TextureRegion
    val bottomRight:TextureRegion

    init {
        // normalize rect to pixel size
        val pixelSize = subTexture.texture.resolution
        // With resolution 2, a grid x of 20 becomes a left width of 10.
        rect.x = rect.x / pixelSize
        rect.y = rect.y / pixelSize
        rect.width = rect.width / pixelSize
        rect.height = rect.height / pixelSize

        val frame = subTexture.frame
        val texture = subTexture.texture
        val x = frame.x
        val y = frame.y
        val width = frame.width
        val height = frame.height
        val leftWidth = rect.x
        val topHeight = rect.y
        val centerWidth = rect.width
        val centerHeight = rect.height
        // For a frame 100 wide with left 10 and center 60, the right column is 30 wide; it becomes
        // negative if the grid is wider than the frame.
        val rightWidth = width - (leftWidth + centerWidth)
        val bottomHeight = height - (topHeight + centerHeight)

        // top row
        topLeft = TextureRegion(texture, TextureFrame(x, y, leftWidth, topHeight))
        val centerX = x + leftWidth
        topCenter = TextureRegion(texture, TextureFrame(centerX, y, centerWidth, topHeight))
        val rightX = centerX + centerWidth
        topRight = TextureRegion(texture, TextureFrame(rightX, y, rightWidth, topHeight))

        // middle row
        val middleY = y + topHeight
        middleLeft = TextureRegion(texture, TextureFrame(x, middleY, leftWidth, centerHeight))
        center = TextureRegion(texture, TextureFrame(centerX, middleY, centerWidth, centerHeight))
        middleRight = TextureRegion(texture, TextureFrame(rightX, middleY, rightWidth, centerHeight))

        // bottom row
        val bottomY = middleY + centerHeight
        // The bottom row starts below the center, at y + topHeight + centerHeight.
        bottomLeft = TextureRegion(texture, TextureFrame(x, bottomY, leftWidth, bottomHeight))
        bottomCenter = TextureRegion(texture, TextureFrame(centerX, bottomY, centerWidth, bottomHeight))
        bottomRight = TextureRegion(texture, TextureFrame(rightX, bottomY, rightWidth, bottomHeight))
    }

}
