/*
 * Small holders, one per screen part. Each creates a single control, mostly a ScreenView with a
 * default dp size, and releases it in dispose(). The position helpers validate the view before
 * placing it, so it already has its size.
 */
package screen

import app.App
import rs.lib.mp.gl.ui.Control

class HeaderController(screen: AppScreen) {
    private val view = Control().apply { name = "header" }

    fun requestView(): Control = view

    fun dispose() {
        view.dispose()
    }
}

class PressureController(screen: AppScreen) {
    val view = ScreenView("pressure", 64f, 32f)

    fun dispose() {
        view.dispose()
    }
}

class SunSpotController(screen: AppScreen) {
    val view = ScreenView("sunSpot", 48f, 48f)

    fun setViewY(y: Float) {
        // Validated first so the view has taken its default size before it is placed.
        view.validate()
        view.y = y
    }

    fun dispose() {
        view.dispose()
    }
}

class TimerController(screen: AppScreen) {
    val view = ScreenView("timer", 64f, 24f)

    /**
     * Centres the view on x, with its top at y.
     */
    fun setPosition(x: Int, y: Float) {
        view.validate()
        // Example: on a stage with scale 2 the view is 128 wide, so x 200 puts its left edge at
        // 136; off a stage its width stays 0 and its left edge is at x.
        view.x = x - view.width / 2f
        view.y = y
    }
}

class ScreenController(screen: AppScreen)

class HistoryController(app: App) {
    /**
     * Hidden while there is no history to show.
     */
    val view = ScreenView("history", 0f, 48f).apply { isVisible = false }
}

class SceneSliderController(app: App) {
    val view = ScreenView("sceneSlider", 200f, 40f)
}

class ShareController {
    /**
     * Hidden until something is shared.
     */
    val view = ScreenView("share", 0f, 48f).apply { isVisible = false }

    fun dispose() {
        view.dispose()
    }
}

/**
 * Hidden while there are no weather alerts.
 */
class AlertIndicator(app: App) : ScreenView("alertIndicator", 48f, 48f) {
    init {
        isVisible = false
    }
}

class LeftPanel : ScreenView("leftPanel", 160f, 120f)

class WeatherNowView : ScreenView("weatherNow", 200f, 64f) {
    fun start() {
    }
}

class FullScreenView : Control() {
    fun setBounds(x: Float, y: Float, width: Float, height: Float) {
        this.x = x
        this.y = y
        setSize(width, height)
    }
}
