/*
 * Reads its keys anew on each call. isVisible builds the key from the name, so "header" reads
 * "header_visible", which is true when missing.
 */
package options

/**
 * Screen layout options, read from the app's default preferences.
 */
object UiOptions {
    fun isLandscapePanels(): Boolean = prefs().getBoolean("landscape_panels", false)

    /**
     * Whether the named part of the screen ("header", "forecastPanel", "timeBar") is shown.
     */
    fun isVisible(name: String): Boolean = prefs().getBoolean("${name}_visible", true)
}
