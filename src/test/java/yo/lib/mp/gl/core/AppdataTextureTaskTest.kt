/*
 * Loads sky/cloud.png through AppdataTextureTask from an AppdataServer on a temp folder. The first
 * attempt is made to fail; the test then mends the cause and checks that retry on the same task
 * loads the 3 by 2 image.
 */
package yo.lib.mp.gl.core

import appdata.AppdataServer
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import render.GlRenderer
import testing.idleUntil
import testing.setAppContext
import testing.startAppdataServer
import testing.stopAppdataServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppdataTextureTaskTest {
    private val folder = Files.createTempDirectory("appdata").toFile()
    private val file = File(folder, "sky/cloud.png")
    /**
     * Port 0 takes a free port at the first start, and a stop and start inside a test reuses it,
     * so the proxy port set in setUp stays right.
     */
    private val server = AppdataServer(folder, 0)

    @Before
    fun setUp() {
        setAppContext()
        file.parentFile.mkdir()
        startAppdataServer(server)
    }

    @After
    fun tearDown() {
        stopAppdataServer(server)
    }

    private fun writePng() = ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", file)

    private fun failAndLoadOnRetry(mend: () -> Unit) {
        val task = AppdataTextureTask.AppdataTextureFactory(GlRenderer { CoreStage(it) }, "sky/cloud.png", 0, 0).create()
        task.start()
        idleUntil { task.isFinished }
        assertNotNull(task.error)
        mend()
        task.retry()
        idleUntil { task.isFinished }
        assertTrue(task.isSuccess)
        assertEquals(3f, task.texture.width)
        assertEquals(2f, task.texture.height)
    }

    @Test
    fun failsWhileTheServerIsDownAndLoadsThePngOnRetry() {
        writePng()
        server.stop()
        failAndLoadOnRetry { server.start() }
    }

    @Test
    fun aRetryAfterAFileThatIsNotAnImageDownloadsItAgain() {
        // The server answers this text with 200, so the first load fails on decoding; the retry
        // must fetch the file again instead of reusing the bad bytes.
        file.writeText("not an image")
        failAndLoadOnRetry { writePng() }
    }
}
