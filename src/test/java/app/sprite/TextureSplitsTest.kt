/*
 * Cuts one texture region, at (10, 20) and 40 × 30 on a texture of resolution 2, into nine grid
 * pieces and into three strips. The pixel inputs are halved into texture units and offset by the
 * region's origin. A grid sprite then places and stretches the nine pieces to fill a given size.
 */
package app.sprite

import display.TextureGridSprite
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import rs.lib.mp.pixi.Bitmap2
import rs.lib.mp.pixi.Texture
import rs.lib.mp.pixi.TextureFrame
import rs.lib.mp.pixi.TextureRegion

class TextureSplitsTest {
    private val region = TextureRegion(Texture().apply { resolution = 2f }, TextureFrame(10f, 20f, 40f, 30f))

    private fun TextureRegion.rect() = listOf(frame.x, frame.y, frame.width, frame.height)

    @Test
    fun aGridCutsNineRegionsInTextureUnits() {
        val grid = TextureGrid(region, TextureFrame(8f, 8f, 16f, 16f))
        // The 8-pixel inset becomes 8 / 2 = 4 units at the region's origin (10, 20).
        assertEquals(listOf(10f, 20f, 4f, 4f), grid.topLeft.rect())
        assertEquals(listOf(14f, 24f, 8f, 8f), grid.center.rect())
        // 10 + 4 + 8 = 22 and 20 + 4 + 8 = 32, leaving 40 − 12 = 28 by 30 − 12 = 18.
        assertEquals(listOf(22f, 32f, 28f, 18f), grid.bottomRight.rect())
        assertEquals(listOf(22f, 20f, 28f, 4f), grid.topRight.rect())

        val sprite = TextureGridSprite(grid)
        sprite.setSize(100f, 50f)
        // Children go row by row, so 8 is the bottom-right corner, unscaled at 100 − 28 = 72 and
        // 50 − 18 = 32.
        val corner = sprite.getChildAt(8) as Bitmap2
        assertEquals(listOf(72f, 32f, 1f, 1f), listOf(corner.x, corner.y, corner.scaleX, corner.scaleY))
        val middle = sprite.getChildAt(4) as Bitmap2
        // The center spans 100 − 4 − 28 = 68 by 50 − 4 − 18 = 28 and is stretched from its 8 × 8
        // size.
        assertEquals(listOf(4f, 4f, 68f / 8f, 28f / 8f), listOf(middle.x, middle.y, middle.scaleX, middle.scaleY))
        sprite.flattenTopRight()
        assertEquals(grid.topCenter, (sprite.getChildAt(2) as Bitmap2).subTexture)
    }

    @Test
    fun aSplitCutsThreeStripsAlongItsDirection() {
        val h = TextureSplit(region, 10f, 4f)
        // 10 pixels become 5 units and 4 become 2; the third strip takes the rest, 40 − 5 − 2 =
        // 33.
        assertEquals(listOf(10f, 20f, 5f, 30f), h.firstPart!!.rect())
        assertEquals(listOf(15f, 20f, 2f, 30f), h.secondPart!!.rect())
        assertEquals(listOf(17f, 20f, 33f, 30f), h.thirdPart!!.rect())
        assertEquals(33f, h.remainder)
        val v = TextureSplit(region, 10f, 4f, TextureSplit.VERTICAL)
        // Vertically the cuts run down from y 20: 20 + 5 + 2 = 27, leaving 30 − 7 = 23.
        assertEquals(listOf(10f, 27f, 40f, 23f), v.thirdPart!!.rect())
        // An unknown direction makes no parts.
        assertNull(TextureSplit(region, 10f, 4f, "diagonal").firstPart)
    }
}
