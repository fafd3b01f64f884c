/*
 * Loads the ui atlas through TextureAtlasLoadTask and checks region lookup by exact name, by
 * search, by prefix and for an unknown name. It also checks that whenReady reports the atlas, or
 * null after a failed load, and that a disposed renderer cancels the task at start.
 */
package rs.lib.mp.pixi

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import platform.Debug
import render.GlRenderer
import testing.idleUntil
import testing.setAppContext

@RunWith(RobolectricTestRunner::class)
class TextureAtlasTest {
    @Before
    fun setUp() = setAppContext()

    @Test
    fun anAtlasLoadsFromPngAndBinAndFindsRegionsByNameAndPrefix() {
        val renderer = GlRenderer { Stage(it) }
        val task = TextureAtlasLoadTask(renderer, "ui/ui", 4)
        task.start()
        idleUntil { task.isFinished }
        var ready: TextureAtlas? = null
        // whenReady is added after the load has finished, and it still calls back at once with the
        // atlas.
        task.whenReady(object : TextureAtlasLoadTask.ReadyCallback {
            override fun onReady(atlas: TextureAtlas?) {
                ready = atlas
            }
        })
        val atlas = task.atlas
        assertTrue(ready === atlas)
        assertEquals("ui/ui", atlas.texture.path)
        val bitmap = atlas.requireBitmap("round-rect")
        assertEquals("round-rect", bitmap.name)
        assertEquals(72f, bitmap.width)
        assertEquals(listOf("cursor", "cursor-dot", "cursor-glow", "cursor-shadow"), atlas.findNames("Cursor"))
        // findNames("Cursor") matched four lowercase names, while the prefix cursor- leaves three,
        // dropping the bare cursor.
        assertEquals(3, atlas.getRegions("cursor-").size)
        assertNull(atlas.getRegion("missing"))
        // An unknown name gives null normally but throws while Debug.isBeta is true; the global
        // flag is set back so other tests see null again.
        Debug.isBeta = true
        assertTrue(runCatching { atlas.getRegion("missing") }.isFailure)
        Debug.isBeta = false
        task.dispose()
        assertTrue(atlas.texture.isDisposed)
    }

    @Test
    fun aMissingFileFailsTheLoadAndADisposedRendererCancelsIt() {
        val task = TextureAtlasLoadTask(GlRenderer { Stage(it) }, "ui/none", 4)
        task.start()
        idleUntil { task.isFinished }
        assertTrue(task.error != null)
        val ready = ArrayList<TextureAtlas?>()
        task.whenReady(object : TextureAtlasLoadTask.ReadyCallback {
            override fun onReady(atlas: TextureAtlas?) {
                ready.add(atlas)
            }
        })
        assertEquals(listOf(null), ready)

        val early = TextureAtlasLoadTask(GlRenderer { Stage(it) }.apply { dispose() }, "ui/ui", 4)
        early.start()
        assertTrue(early.isCancelled)
        early.dispose()
    }
}
