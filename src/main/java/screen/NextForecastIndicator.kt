/*
 * Indicator view that turns a tap into an onTap dispatch. AppScreen holds
 * nextForecastIndicatorListener, which selects the next day when it gets such an event. The Text
 * child keeps the font style set on it.
 */
package screen

import app.App
import font.FontStyle
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventDispatcher
import rs.lib.mp.gl.ui.Control

/**
 * Names the next forecast; onTap is dispatched when it is tapped.
 */
class NextForecastIndicator(app: App) : ScreenView("nextForecastIndicator", 120f, 32f) {
    val onTap = EventDispatcher<Event>()

    val txt = Text()

    private var baseY = 0f

    init {
        addChild(txt)
    }

    /**
     * The y the indicator rests at.
     */
    fun setBaseY(y: Float) {
        baseY = y
    }

    override fun doTap() {
        onTap.dispatch(Event("tap"))
    }

    class Text : Control() {
        private var style: FontStyle? = null

        fun setFontStyle(style: FontStyle) {
            this.style = style
        }
    }
}
