package font

import android.graphics.Typeface

/**
 * Gives the typeface of a font style's family, one instance per family.
 */
class FontManager {
    private val typefaces = HashMap<String, Typeface>()

    fun getTypeface(style: FontStyle): Typeface = typefaces.getOrPut(style.family) { Typeface.create(style.family, Typeface.NORMAL) }

    fun dispose() {
        typefaces.clear()
    }
}
