/*
 * Controllers that each own one time widget and release it in dispose(). The time indicator is
 * sized to 100 by 48 dp from the stage's UI scale when it is built, so the stage must exist by
 * then.
 */
package screen

import app.App
import yo.lib.gl.ui.TimeIndicator
import yo.lib.gl.ui.timeBar.TimeBar

class TimeBarController(app: App) {
    private val view = TimeBar().apply { name = "timeBar" }

    fun requestView(): TimeBar = view

    fun dispose() {
        view.dispose()
    }
}

class TimeIndicatorController(screen: AppScreen) {
    private val view = TimeIndicator().apply {
        name = "timeIndicator"
        val scale = screen.app.renderer.stage.uiManager.scale
        setSize(100 * scale, 48 * scale)
    }

    fun requestView(): TimeIndicator = view

    fun dispose() {
        view.dispose()
    }
}
