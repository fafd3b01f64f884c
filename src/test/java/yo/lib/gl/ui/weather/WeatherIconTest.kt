/*
 * Builds a WeatherIcon from the ui atlas regions named by WeatherIcon.getNames. It checks the
 * frame selectWeather picks from clouds, precipitation and the day flag, and the alpha a
 * precipitation chance gives. It also checks the thunder cloud region and that the icon hides with
 * no clouds and no precipitation.
 */
package yo.lib.gl.ui.weather

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import render.GlRenderer
import rs.lib.mp.pixi.Bitmap2
import rs.lib.mp.pixi.TextureAtlasLoadTask
import testing.idleUntil
import testing.setAppContext
import weather.Weather
import yo.lib.gl.stage.AndroidYoStage

@RunWith(RobolectricTestRunner::class)
class WeatherIconTest {
    private fun weather(clouds: String?, mode: String = Weather.NO, intensity: String = Weather.REGULAR, chance: Float = Float.NaN) =
        Weather().apply {
            sky.clouds = clouds
            sky.precipitation.mode = mode
            sky.precipitation.intensity = intensity
            sky.precipitationChance.value = chance
        }

    @Test
    fun theIconFollowsTheWeatherAndDimsForALowChance() {
        setAppContext()
        val renderer = GlRenderer { AndroidYoStage(it) }
        val task = TextureAtlasLoadTask(renderer, "ui/ui", 4)
        task.start()
        idleUntil { task.isFinished }
        val icon = WeatherIcon(WeatherIcon.getNames().map { task.atlas.getRegion(it) }.toTypedArray())

        // false picks night frames, so a clear sky gives CLEAR_NIGHT, while true gives the day
        // frame.
        icon.selectWeather(weather(Weather.CLEAR), false)
        assertEquals(WeatherIcon.CLEAR_NIGHT, icon.frameIndex)
        icon.selectWeather(weather(Weather.PARTLY_CLOUDY), true)
        assertEquals(WeatherIcon.PARTLY_CLOUDY, icon.frameIndex)
        val image = icon.getChildAt(0) as Bitmap2
        assertEquals(image.width, icon.width)

        icon.selectWeather(weather(Weather.OVERCAST, Weather.RAIN, Weather.LIGHT, 0.3f), true)
        assertEquals(WeatherIcon.LIGHT_RAIN, icon.frameIndex)
        val cloud = icon.getChildAt(1) as Bitmap2
        assertTrue(cloud.isVisible)
        // A 0.3 chance gives both the base image and the cloud layer alpha 0.6; raising it to 0.7
        // gives full alpha.
        assertEquals(listOf(0.6f, 0.6f), listOf(image.alpha, cloud.alpha))
        icon.setPrecipitationChance(0.7f)
        assertEquals(1f, image.alpha)

        icon.selectWeather(weather(null, Weather.THUNDERSTORM, chance = 0.9f), false)
        assertEquals(WeatherIcon.THUNDERSTORM, icon.frameIndex)
        // With no clouds, a thunderstorm puts the thunderCloud region in the cloud layer, matched
        // here by its frame y.
        assertEquals(task.atlas.getRegion("thunderCloud")!!.frame.y, cloud.subTexture.frame.y)

        icon.selectWeather(weather(Weather.FAIR, Weather.SNOW, Weather.HEAVY), false)
        assertEquals(WeatherIcon.HEAVY_SNOW, icon.frameIndex)
        // A weather with no chance leaves precipitationChance NaN, even though the previous
        // weather had 0.9.
        assertTrue(icon.precipitationChance.isNaN())

        icon.selectWeather(weather(null), true)
        assertFalse(icon.isVisible)
    }
}
