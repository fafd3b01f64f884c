/*
 * Maps a weather's precipitation and cloud cover to a WeatherIcon constant in one nested when,
 * using day only to choose the night variants.
 */
package yo.lib.gl.stage

import weather.Weather
import yo.lib.gl.ui.weather.WeatherIcon

/**
 * Picks the WeatherIcon constant for a weather: precipitation first, then the clouds, with the
 * night variants of the clear to mostly cloudy icons when it is not day.
 */
class WeatherIconPicker {
    fun pickForDayTime(weather: Weather, day: Boolean): Int {
        val sky = weather.sky
        val p = sky.precipitation
        val heavy = p.intensity == Weather.HEAVY
        val light = p.intensity == Weather.LIGHT
        // Any precipitation mode other than thunderstorm, rain or snow falls through to the
        // clouds. An intensity that is neither light nor heavy gets the plain icon; for example,
        // RAIN with LIGHT gives LIGHT_RAIN.
        return when (p.mode) {
            Weather.THUNDERSTORM -> WeatherIcon.THUNDERSTORM
            Weather.RAIN -> if (light) WeatherIcon.LIGHT_RAIN else if (heavy) WeatherIcon.HEAVY_RAIN else WeatherIcon.RAIN
            Weather.SNOW -> if (light) WeatherIcon.LIGHT_SNOW else if (heavy) WeatherIcon.HEAVY_SNOW else WeatherIcon.SNOW
            else -> when (sky.clouds) {
                // For example, FAIR with day false gives FAIR_NIGHT. OVERCAST is the same by day
                // or night, and unknown clouds give UNSUPPORTED.
                Weather.CLEAR -> if (day) WeatherIcon.CLEAR else WeatherIcon.CLEAR_NIGHT
                Weather.FAIR -> if (day) WeatherIcon.FAIR else WeatherIcon.FAIR_NIGHT
                Weather.PARTLY_CLOUDY -> if (day) WeatherIcon.PARTLY_CLOUDY else WeatherIcon.PARTLY_CLOUDY_NIGHT
                Weather.MOSTLY_CLOUDY -> if (day) WeatherIcon.MOSTLY_CLOUDY else WeatherIcon.MOSTLY_CLOUDY_NIGHT
                Weather.OVERCAST -> WeatherIcon.OVERCAST
                else -> WeatherIcon.UNSUPPORTED
            }
        }
    }
}
