/*
 * Maps control classes, with or without a style name, to initializers that a Control runs once
 * when it joins a themed stage. It also holds the font styles that controls read.
 */
package rs.lib.mp.gl.ui

import font.FontStyle
import kotlin.reflect.KClass

/**
 * Sets up controls by class. A control of a style gets the initializers registered with that
 * style for its class or the nearest superclass that has some; any other control gets the ones
 * registered without a style, again for the nearest class that has some.
 */
abstract class Theme {
    /**
     * Reading any font style before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var smallFontStyle: FontStyle
    lateinit var mediumFontStyle: FontStyle
    lateinit var timeFontStyle: FontStyle
    lateinit var ampmFontStyle: FontStyle
    lateinit var smallTimeFontStyle: FontStyle
    lateinit var temperatureFontStyle: FontStyle

    private class Entry(val cls: Class<*>, val styleName: String?, val initializer: ControlInitializer)

    private val entries = ArrayList<Entry>()

    fun addInitializer(initializer: ControlInitializer, cls: KClass<out Control>, styleName: String? = null) {
        entries.add(Entry(cls.java, styleName, initializer))
    }

    fun applyTo(control: Control) {
        val styleName = control.styleName
        // A styled control falls back to the unstyled entries only if no class in its chain has
        // entries for its style.
        if (styleName != null && apply(control, styleName)) return
        apply(control, null)
    }

    private fun apply(control: Control, styleName: String?): Boolean {
        var cls: Class<*>? = control.javaClass
        while (cls != null) {
            // Matching uses class equality, not instanceof. E.g. for a control of class B
            // extending Control, the search tries B, then Control, then Object, and stops at the
            // first level with entries. All entries at that level run, in the order they were
            // registered.
            val found = entries.filter { it.cls == cls && it.styleName == styleName }
            if (found.isNotEmpty()) {
                found.forEach { it.initializer.init(control) }
                return true
            }
            cls = cls.superclass
        }
        return false
    }

    fun dispose() {
        doDispose()
    }

    protected abstract fun doDispose()

    abstract class ControlInitializer {
        abstract fun init(control: Control)
    }
}
