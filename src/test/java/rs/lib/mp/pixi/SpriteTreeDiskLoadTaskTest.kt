/*
 * Loads the aircrafts sprite tree from its png and bin assets and checks the node order, a node's
 * x and width, and lookup by name through buildDob. It then checks that disposing the task
 * disposes the texture, and that a path with no assets finishes with a null tree.
 */
package rs.lib.mp.pixi

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import render.GlRenderer
import testing.idleUntil
import testing.setAppContext

@RunWith(RobolectricTestRunner::class)
class SpriteTreeDiskLoadTaskTest {
    @Test
    fun aSpriteTreeLoadsFromPngAndBin() {
        setAppContext()
        val renderer = GlRenderer { Stage(it) }
        val task = SpriteTreeDiskLoadTask(renderer, "landscape/share/aircrafts", 4)
        task.start()
        idleUntil { task.isFinished }
        val tree = task.spriteTree!!
        assertEquals("landscape/share/aircrafts", tree.texture.path)
        val root = tree.root!!
        assertEquals(listOf("plane", "balloon"), root.children.map { it.name })
        val balloon = root.children[1] as Bitmap2
        assertEquals(60f, balloon.x)
        assertEquals(24f, balloon.width)
        assertEquals("plane", tree.buildDob("plane")!!.name)
        task.dispose()
        assertTrue(tree.texture.isDisposed)
        // A missing path still finishes, so idleUntil returns; the failure shows only as
        // spriteTree being null.
        val missing = SpriteTreeDiskLoadTask(renderer, "landscape/share/none", 4)
        missing.start()
        idleUntil { missing.isFinished }
        assertEquals(null, missing.spriteTree)
    }
}
