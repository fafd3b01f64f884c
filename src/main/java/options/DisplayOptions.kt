/*
 * Each getter reads its preference at call time, so a change takes effect on the next call.
 * prefs() is shared by the option objects of this package and needs the context holder to be set
 * first.
 */
package options

import android.content.SharedPreferences
import android.preference.PreferenceManager
import platform.AndroidContextHolder

/**
 * Display options, read from the app's default preferences; a missing key gives its default.
 */
object DisplayOptions {
    fun isHudEnabled(): Boolean = prefs().getBoolean("hud_enabled", true)

    fun isBottomTimeBarHidden(): Boolean = prefs().getBoolean("bottom_time_bar_hidden", false)

    fun isWeatherNowVisible(): Boolean = prefs().getBoolean("weather_now_visible", true)
}

@Suppress("DEPRECATION")
internal fun prefs(): SharedPreferences =
    PreferenceManager.getDefaultSharedPreferences(AndroidContextHolder.instance.context())
