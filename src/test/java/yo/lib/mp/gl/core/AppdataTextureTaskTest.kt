package yo.lib.mp.gl.core

import appdata.AppdataServer
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import render.GlRenderer
import testing.idleUntil
import testing.setAppContext

@RunWith(RobolectricTestRunner::class)
class AppdataTextureTaskTest {
    @Test
    fun failsWhileTheServerIsDownAndLoadsThePngOnRetry() {
        setAppContext()
        val folder = Files.createTempDirectory("appdata").toFile()
        File(folder, "sky").mkdir()
        ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", File(folder, "sky/cloud.png"))
        val server = AppdataServer(folder, 0)
        server.start()
        server.stop()
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", "${server.port}")
        try {
            val renderer = GlRenderer { CoreStage(it) }
            val task = AppdataTextureTask.AppdataTextureFactory(renderer, "sky/cloud.png", 0, 0).create()
            task.start()
            idleUntil { task.isFinished }
            assertNotNull(task.error)
            server.start()
            task.retry()
            idleUntil { task.isFinished }
            assertTrue(task.isSuccess)
            assertEquals(3f, task.texture.width)
            assertEquals(2f, task.texture.height)
        } finally {
            server.stop()
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
        }
    }
}
