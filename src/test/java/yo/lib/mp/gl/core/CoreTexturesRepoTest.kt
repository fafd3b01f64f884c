/*
 * Checks that CoreStage.instance is the renderer's stage and that its coreTexturesRepo loads
 * textures, the sky atlas and the aircrafts sprite tree as one group, beside a separately loaded
 * ui atlas. Disposing the renderer frees them and lets the repo create a load task again.
 */
package yo.lib.mp.gl.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import render.GlRenderer
import rs.lib.mp.pixi.TextureAtlasLoadTask
import testing.idleUntil
import testing.setAppContext

@RunWith(RobolectricTestRunner::class)
class CoreTexturesRepoTest {
    @Test
    fun coreTexturesAndTheUiAtlasLoadAndAreFreedWithTheStage() {
        setAppContext()
        val renderer = GlRenderer { CoreStage(it) }
        val stage = CoreStage.instance
        assertSame(renderer.stage, stage)
        val repo = stage.coreTexturesRepo
        val group = repo.createLoadTask(renderer)
        // While the first group is held, a second createLoadTask throws.
        assertTrue(runCatching { repo.createLoadTask(renderer) }.isFailure)
        val atlasTask = TextureAtlasLoadTask(renderer, "ui/ui", 4)
        group.start()
        atlasTask.start()
        idleUntil { group.isFinished && atlasTask.isFinished }
        assertTrue(group.isSuccess)
        stage.uiAtlas = atlasTask.atlas
        assertEquals(64f, repo.overcastTextureTask.texture.width)
        assertEquals(listOf("plane", "balloon"), repo.aircraftsTask.spriteTree!!.root!!.children.map { it.name })
        val star = repo.starTextureTask.texture
        renderer.dispose()
        assertNull(star.bitmap)
        assertTrue(stage.uiAtlas.texture.isDisposed)
        assertTrue(repo.skyAtlasTask.atlas.texture.isDisposed)
        // No exception here shows the repo was reset by the disposal.
        repo.createLoadTask(renderer)
    }

    @Test
    fun aCancelledLoadIsFreedWithTheStageSoTheRepoCanLoadAgain() {
        setAppContext()
        val renderer = GlRenderer { CoreStage(it) }
        val repo = CoreStage.instance.coreTexturesRepo
        val group = repo.createLoadTask(renderer)
        group.start()
        // Though cancelled before finishing, the group must still be released when the renderer is
        // disposed, or the next createLoadTask would throw.
        group.cancel()
        renderer.dispose()
        repo.createLoadTask(renderer)
    }
}
