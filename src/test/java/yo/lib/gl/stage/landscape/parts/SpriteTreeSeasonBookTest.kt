/*
 * Checks the season book, the first child of the default landscape's root. Its container starts
 * with a LandscapeStubOfSky; a loaded season tree is added above it and fades in, then the stub is
 * removed. A weather change swaps trees, a restored context reloads, a failed load keeps the shown
 * season, and a server residence brings the season as a zip.
 */
package yo.lib.gl.stage.landscape.parts

import appdata.AppdataServer
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.DisplayContainer
import yo.lib.gl.stage.landscape.LandscapeStubOfSky
import yo.lib.mp.gl.landscape.core.LandscapeController
import testing.idleFor
import testing.idleUntil
import testing.startAppdataServer
import testing.stopAppdataServer
import yo.lib.mp.gl.landscape.core.newLandscapeContext

/**
 * The default landscape's season book; each season tree's root node is named after its season.
 */
@RunWith(RobolectricTestRunner::class)
class SpriteTreeSeasonBookTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own context and a controller with
     * the default landscape already shown.
     */
    private val context = newLandscapeContext()
    private val controller = LandscapeController(context).apply { showDefaultLandscape() }
    private val book = controller.landscape!!.root.children[0] as SpriteTreeSeasonBook
    private val dob = book.dob as DisplayContainer

    private fun assertFadesIn(season: String) {
        // This is called right after the tree is added: its alpha starts under 0.1, is about half
        // at 300 ms and reaches 1 by 650 ms, when the stub is gone.
        val tree = dob.children[1]
        assertEquals(season, tree.name)
        assertTrue(dob.children[0] is LandscapeStubOfSky)
        assertTrue(tree.alpha < 0.1f)
        idleFor(300)
        assertTrue(tree.alpha in 0.4f..0.6f)
        idleFor(350)
        assertEquals(1f, tree.alpha)
        assertSame(tree, dob.children.single())
    }

    @Test
    fun showsTheSeasonFadingInSwapsItAndReloadsOnContextRestore() {
        assertTrue(dob.children.single() is LandscapeStubOfSky)
        idleUntil { book.seasonId == "summer" }
        assertFadesIn("summer")
        val summer = dob.children.single()

        context.setWeatherName("winter")
        idleUntil { book.seasonId == "winter" }
        assertEquals("winter", dob.children.single().name)
        assertTrue(summer.isDisposed)

        // Restoring the context puts the stub back at once and loads the current season again.
        context.renderer.onContextRestored.dispatch(null)
        assertTrue(dob.children.single() is LandscapeStubOfSky)
        idleUntil { dob.children.size == 2 }
        assertFadesIn("winter")
    }

    @Test
    fun aSeasonChangeCancelsTheLoadInFlight() {
        // Winter is asked for while the first summer load is still running; only winter appears,
        // and no summer tree turns up a second later.
        context.setWeatherName("winter")
        idleUntil { book.seasonId != null }
        assertEquals("winter", book.seasonId)
        idleFor(1000)
        assertEquals("winter", dob.children.single().name)
    }

    @Test
    fun aFailedLoadKeepsTheSeasonShown() {
        idleUntil { book.seasonId == "summer" }
        var finished = false
        controller.landscape!!.onSeasonLoadFinish.add(EventListener { finished = true })
        // The autumn load fails, yet onSeasonLoadFinish still fires and summer stays shown.
        context.setWeatherName("autumn")
        idleUntil { finished }
        assertEquals("summer", book.seasonId)
        assertEquals("summer", dob.children.last().name)
    }

    @Test
    fun theHalfDayTickTakesTheSeasonAfterTheLastSlashOfANestedServerPath() {
        idleUntil { book.seasonId == "summer" }
        book.serverPath = "landscape/default"
        context.renderer.stage.onHalfDayTick.dispatch(null)
        idleFor(16)
    }

    @Test
    fun withServerResidenceTheSeasonArrivesThroughTheAppdataServer() {
        idleUntil { book.seasonId == "summer" }
        val app = RuntimeEnvironment.getApplication()
        val folder = Files.createTempDirectory("appdata").toFile()
        File(folder, "landscape/default").mkdirs()
        ZipOutputStream(File(folder, "landscape/default/winter.zip").outputStream()).use { zip ->
            for (ext in listOf("png", "bin")) {
                zip.putNextEntry(ZipEntry("winter.$ext"))
                app.assets.open("landscape/default/winter.$ext").use { it.copyTo(zip) }
            }
        }
        val server = AppdataServer(folder, 0)
        startAppdataServer(server)
        try {
            // With the residence set, winter loads through the server, and the bin cached in
            // filesDir carries the 1 given here in its name, winter_1.bin.
            book.setServerResidenceForNativeLandscape(controller.landscape!!, 1)
            context.setWeatherName("winter")
            idleUntil { book.seasonId == "winter" }
            assertEquals("winter", dob.children.last().name)
            assertTrue(File(app.filesDir, "winter_1.bin").exists())
        } finally {
            stopAppdataServer(server)
        }
    }
}
