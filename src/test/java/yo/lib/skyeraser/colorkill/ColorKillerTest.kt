/*
 * Checks ColorKiller on 2-pixel-wide bitmaps. A touch clears the touched colour in the result and
 * copies the rest, and a mask erases its black pixels. Touches outside the bitmap, or with no
 * bitmaps set, return false, and tolerance sets which shades count.
 */
package yo.lib.skyeraser.colorkill

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ColorKillerTest {
    private val red = Color.rgb(200, 0, 0)
    private val blue = Color.BLUE

    /**
     * createBitmap from colours gives an immutable bitmap, so copy with true makes one the killer
     * can write; the height is colors.size / 2.
     */
    private fun bitmap(vararg colors: Int) = Bitmap.createBitmap(colors, 2, colors.size / 2, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)

    private fun pixels(b: Bitmap) = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }

    private fun killer(source: Bitmap, result: Bitmap) = ColorKiller(0).apply {
        setSourceBitmap(source)
        setResultBitmap(result)
    }

    @Test
    fun killsTheTouchedColourThenErasesTheMask() {
        val result = bitmap(0, 0, 0, 0)
        val killer = killer(bitmap(red, blue, red, red), result)
        assertTrue(killer.killColorAt(1f, 0f))
        assertArrayEquals(intArrayOf(red, 0, red, red), pixels(result))
        killer.setMaskBitmap(bitmap(0, 0, 0, Color.BLACK))
        // The touch at the same blue pixel also clears index 3, the red pixel under the mask's
        // black.
        assertTrue(killer.killColorAt(1f, 0f))
        assertArrayEquals(intArrayOf(red, 0, red, 0), pixels(result))
        assertFalse(killer.killColorAt(2f, 0f))
        assertFalse(killer.killColorAt(0f, 2f))
        assertFalse(killer.killColorAt(-1f, 0f))
        assertFalse(ColorKiller(0).killColorAt(0f, 0f))
    }

    @Test
    fun toleranceDecidesWhichShadesAreClearedAndANewKillerStartsFromTheDefaults() {
        val shades = intArrayOf(Color.rgb(160, 0, 0), Color.rgb(200, 60, 0), Color.rgb(200, 20, 20))
        val result = bitmap(0, 0, 0, 0)
        val killer = killer(bitmap(red, *shades), result)
        // The shades differ from red by 40 in red, 60 in green, or 20 in both green and blue.
        // Tolerance 10 keeps all three, while a new killer's default clears them.
        killer.setTolerance(10)
        killer.killColorAt(0f, 0f)
        assertArrayEquals(intArrayOf(0, *shades), pixels(result))
        killer(bitmap(red, *shades), result).killColorAt(0f, 0f)
        assertArrayEquals(intArrayOf(0, 0, 0, 0), pixels(result))
    }
}
