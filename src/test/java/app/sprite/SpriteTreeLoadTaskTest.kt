/*
 * Serves a zip from a temporary folder through a local appdata server and runs the sprite tree
 * load task against it. The task should unpack the zip into versioned files, drop older versions
 * and the downloaded archive, and reuse the unpacked files when they are already there. Malformed
 * archives should fail with one message and leave no files behind. JUnit makes a new instance, and
 * so a new folder, for each test.
 */
package app.sprite

import appdata.AppdataServer
import download.LocalFile
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.idleUntil
import testing.setAppContext
import testing.startAppdataServer
import testing.stopAppdataServer

@RunWith(RobolectricTestRunner::class)
class SpriteTreeLoadTaskTest {
    private val folder = Files.createTempDirectory("appdata").toFile()
    private val server = AppdataServer(folder, 0)
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        setAppContext()
        startAppdataServer(server)
    }

    @After
    fun tearDown() {
        stopAppdataServer(server)
    }

    /**
     * Each entry holds its own name as text, so a test can tell which entry ended up in which
     * file; a second call replaces the archive.
     */
    private fun zip(vararg names: String) = ZipOutputStream(File(folder, "trees.zip").outputStream()).use {
        for (name in names) {
            it.putNextEntry(ZipEntry(name))
            it.write(name.toByteArray())
        }
    }

    private fun load(): SpriteTreeLoadTask {
        // Name "trees" and version 5 give the file names trees_5.png and trees_5.bin; the archive
        // is downloaded into the cache's appdata folder.
        val task = SpriteTreeLoadTask("trees", 5, "http://appdata.weather.example/trees.zip", LocalFile(context.cacheDir, "appdata"))
        task.start()
        idleUntil { task.isFinished }
        return task
    }

    @Test
    fun unpacksPngAndBinPurgesOlderVersionsAndThenUsesThem() {
        zip("a.png", "a.bin")
        // A file for version 4 of the same name, which the load must delete.
        val old = File(context.filesDir, "trees_4.png").apply { writeText("old") }
        assertTrue(load().isSuccess)
        assertEquals("a.png", File(context.filesDir, "trees_5.png").readText())
        assertEquals("a.bin", File(context.filesDir, "trees_5.bin").readText())
        assertFalse(File(context.cacheDir, "appdata/trees.zip").exists())
        assertFalse(old.exists())
        File(folder, "trees.zip").delete()
        // The archive is gone from the server, so this success shows that the unpacked version 5
        // files are used without a download.
        assertTrue(load().isSuccess)
    }

    @Test
    fun badZipsFailAndLeaveNothing() {
        // An extra .txt entry, an entry without an extension and a lone .txt entry must all be
        // rejected.
        for (names in listOf(arrayOf("a.png", "a.bin", "a.txt"), arrayOf("a"), arrayOf("a.txt"))) {
            zip(*names)
            assertEquals("Landscape load error", load().error!!.message)
            assertEquals(0, context.filesDir.list()!!.size)
            assertFalse(File(context.cacheDir, "appdata/trees.zip").exists())
        }
    }
}
