/*
 * Runs the full phone screen at 1080 × 1920 pixels (540 × 960 dp at density 2). It checks the
 * portrait stacking of the panels, then a switch to a 1920 × 1080 landscape stage that hides the
 * top and time bars in favour of a single HUD button. Further tests cover taps reaching the more
 * menu and the forecast tiles, sizes that stay set after the theme is applied, and the HUD
 * preference with its listener cleanup. Taps go through the Android view as real touch events.
 */
package app.phone.screen

import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.ViewGroup
import app.MainActivity
import main.MainController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rs.lib.gl.ui.Button
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import testing.idleFor
import testing.idleUntil
import yo.lib.model.repository.Options

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w540dp-h960dp-xhdpi")
class AppPhoneScreenTest {
    private lateinit var activity: MainActivity
    private lateinit var screen: AppPhoneScreen

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits up to 20000 ms for the load, then 100 ms more so the first layout settles.
        idleUntil(20000) { activity.screen != null }
        screen = activity.screen!!
        idleFor(100)
    }

    @Test
    fun portraitStacksTheTopPanelsAndPutsTheTimeBarAtTheBottom() {
        assertEquals(1920f, screen.height)
        val header = screen.headerController.requestView()
        val panel = screen.forecastPanelController.requestView()
        val timeBar = screen.timeBarController.requestView()
        val inspector = screen.inspectorController.folder!!
        assertTrue(header.isVisible && timeBar.isVisible)
        assertEquals(0f, header.y)
        assertEquals(112f, header.height)
        // Each panel starts where the one above ends: the header covers 0–112, so the forecast
        // panel starts at 112.
        assertEquals(header.y + header.height, panel.y)
        assertEquals(panel.y + panel.height, timeBar.y)
        assertTrue(inspector.y >= timeBar.y + timeBar.height)
        assertTrue(screen.timeIndicatorController.requestView().y >= inspector.y)
        assertTrue(screen.hourlyPanelController.view.y >= inspector.y + inspector.height)
        val bottomBar = screen.bottomTimeBar
        assertTrue(bottomBar.isVisible)
        assertEquals(1920f, bottomBar.y + bottomBar.height)
        val landscape = screen.landscapeController.view
        assertEquals(0f, landscape.y)
        // The landscape fills from the top down to the bottom time bar, so its height equals the
        // bar's top.
        assertEquals(bottomBar.y, landscape.height)
        assertTrue(screen.hud.children.none { it is Button })
    }

    @Test
    fun landscapeHidesHeaderAndTimeBarAndItsMoreButtonShowsTheMoreMenu() {
        activity.renderer.stage.setSize(1920, 1080)
        idleFor(100)
        assertFalse(screen.headerController.requestView().isVisible)
        assertFalse(screen.timeBarController.requestView().isVisible)
        assertFalse(screen.bottomTimeBar.isVisible)
        val button = screen.hud.children.filterIsInstance<Button>().single()
        assertTrue(button.isVisible)
        // The button's right edge sits 4 pixels from the right edge of the 1920-wide stage, at
        // 1916.
        assertEquals(1920f - 4f, button.x + button.width)
        val menu = (screen.app.controller as MainController).moreMenu
        assertFalse(menu.isVisible)

        tap(button.x + button.width / 2, button.y + button.height / 2)
        assertTrue(menu.isVisible && menu.isOnStage)
    }

    @Test
    fun aTapOnTheNextForecastIndicatorSelectsTomorrow() {
        activity.renderer.stage.setSize(1920, 1080)
        idleFor(100)
        val indicator = screen.nextForecastIndicator!!
        tap(indicator.x + indicator.width / 2, indicator.y + indicator.height / 2)
        screen.forecastPanelController.requestView().tiles.forEachIndexed { i, tile ->
            assertSame(if (i == 1) tile.selectedSkin else tile.defaultSkin, tile.getChildAt(0))
        }
    }

    private fun tap(x: Float, y: Float) {
        // The first child of the content view is the view that takes touches; the 100 ms idle lets
        // the handlers run before the assertions.
        val view = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        idleFor(100)
    }

    @Test
    fun theSizesTheScreenSetsOutlastTheTheme() {
        assertEquals(44f, screen.bottomTimeBar.height)
        assertEquals(128f, screen.timeBarController.requestView().height)
        activity.renderer.stage.setSize(1920, 1080)
        idleFor(100)
        // Read after the theme has styled the controls: these sizes are the screen's, not the
        // theme's.
        assertEquals(66f, screen.hud.children.filterIsInstance<Button>().single().width)
    }

    @Test
    fun hudOptionTurnsTheHudOffAndDisposeRemovesTheOptionsListener() {
        assertTrue(screen.hud.isVisible)
        // The HUD follows the hud_enabled key in the default shared preferences.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("hud_enabled", false).commit()
        idleFor(100)
        assertFalse(screen.hud.isVisible)

        assertTrue(Options.read.onChange.has(readListener(screen)))
        screen.dispose()
        idleFor(100)
        assertFalse(Options.read.onChange.has(readListener(screen)))

    }

    @Suppress("UNCHECKED_CAST")
    private fun readListener(screen: AppPhoneScreen): EventListener<Event> =
        AppPhoneScreen::class.java.getDeclaredField("readListener").apply { isAccessible = true }
            .get(screen) as EventListener<Event>
}
