/*
 * A display container that only stores a height and an optional font style.
 */
package yo.lib.gl.ui.timeBar

import font.FontStyle
import rs.lib.mp.pixi.DisplayContainer

/**
 * The time bar's row of temperatures.
 */
class TemperatureLayer : DisplayContainer() {
    var height = 0f

    var fontStyle: FontStyle? = null
}
