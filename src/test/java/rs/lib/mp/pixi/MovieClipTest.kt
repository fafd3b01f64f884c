/*
 * Drives a four-frame MovieClip with a MovieClipPlayer on the main looper. From the start frame
 * the clip advances at the set rate, reports the end to its listener and stops on the last frame,
 * and disposing the player disposes the clip.
 */
package rs.lib.mp.pixi

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.idleFor

@RunWith(RobolectricTestRunner::class)
class MovieClipTest {
    @Test
    fun aPlayerStepsThroughItsRangeAndStopsAtTheEnd() {
        val texture = Texture()
        val frames = Array(4) { TextureRegion(texture, TextureFrame(it * 10, 0, 10, 10)) }
        val mc = MovieClip(frames)
        DisplayContainer().addChild(mc)
        val player = MovieClipPlayer(mc)
        val ends = ArrayList<Int>()
        player.listener = object : MovieClipPlayer.Listener {
            override fun onEvent(e: MovieClipPlayer) {
                ends.add(mc.currentIndex)
            }
        }
        player.setFps(10)
        player.setStartFrame(2)
        player.setTickerEnabled(true)
        // Before any tick the index reads 1; one 100 ms step at 10 fps moves it to the start
        // frame, 2.
        assertEquals(1, mc.currentIndex)
        idleFor(100)
        assertEquals(2, mc.currentIndex)
        assertEquals(frames[2], mc.subTexture)
        idleFor(1000)
        assertEquals(3, mc.currentIndex)
        // the end is reported when it is reached and again by the tick that stops the player
        assertEquals(listOf(3, 3), ends)
        player.dispose()
        assertEquals(true, mc.isDisposed)
    }
}
