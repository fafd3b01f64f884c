/*
 * Gives the app's stage type a weather-icon picker. getThreadInstance casts the current thread's
 * CoreStage, so it throws ClassCastException if that stage is of another type.
 */
package yo.lib.gl.stage

import rs.lib.mp.pixi.Renderer
import yo.lib.mp.gl.core.CoreStage

/**
 * The app's stage: a CoreStage that also holds the weather-icon picker.
 */
class AndroidYoStage(renderer: Renderer) : CoreStage(renderer) {
    val weatherIconPicker = WeatherIconPicker()

    companion object {
        @JvmStatic
        fun getThreadInstance(): AndroidYoStage = CoreStage.getThreadInstance() as AndroidYoStage
    }
}
