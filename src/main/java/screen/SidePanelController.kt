/*
 * Places a side panel's view horizontally at one of two x values. Each setter moves the view at
 * once through update(). The subclasses expose the same view under a second name, content or
 * button.
 */
package screen

/**
 * A panel at the side of the screen that is shown at one x and hidden, slid off the screen, at
 * another.
 */
open class SidePanelController(name: String, dpWidth: Float, dpHeight: Float) {
    val view = ScreenView(name, dpWidth, dpHeight)

    private var isOpen = true
    private var shownX = 0
    private var hiddenX = 0

    fun setShownX(x: Int) {
        shownX = x
        update()
    }

    fun setHiddenX(x: Int) {
        hiddenX = x
        update()
    }

    fun update() {
        view.x = (if (isOpen) shownX else hiddenX).toFloat()
    }

    fun dispose() {
        view.dispose()
    }
}

class HourlyPanelController(screen: AppScreen) : SidePanelController("hourlyPanel", 72f, 200f) {
    val content get() = view
}

class PrecipController(screen: AppScreen) : SidePanelController("precip", 48f, 48f) {
    val button get() = view

    fun isButtonVisible(): Boolean = view.isVisible
}
