/*
 * Each call reads its key anew; both switches are off when the key is missing.
 */
package options

/**
 * Feature switches, read from the app's default preferences.
 */
object FeatureOptions {
    fun isBottomTimeBarDisabled(): Boolean = prefs().getBoolean("bottom_time_bar_disabled", false)

    fun isMiniMapVisible(): Boolean = prefs().getBoolean("mini_map_visible", false)
}
