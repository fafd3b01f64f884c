package i18n

/**
 * The app's texts are written in English, its only language, so a text translates to itself.
 */
object Translator {
    @JvmStatic
    fun translate(text: String): String = text
}
