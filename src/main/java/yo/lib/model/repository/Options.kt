/*
 * Wraps the app's SharedPreferences and turns any preference change into a single change event
 * that does not carry the key.
 */
package yo.lib.model.repository

import android.content.SharedPreferences
import options.prefs
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventDispatcher

/**
 * The app's options as stored in its default preferences; onChange is dispatched on each change.
 */
class Options private constructor(private val prefs: SharedPreferences) {
    val onChange = EventDispatcher<Event>()

    // The preferences hold their listeners weakly, so this one is kept here.
    private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
        onChange.dispatch(Event("change"))
    }

    init {
        prefs.registerOnSharedPreferenceChangeListener(prefsListener)
    }

    companion object {
        private var instance: Options? = null

        /**
         * The options of the current context's preferences.
         */
        val read: Options
            get() {
                val prefs = prefs()
                // The cached instance is reused only while prefs() returns the very same object.
                // Otherwise a new one is built, registers its own listener and becomes the cache.
                instance?.let { if (it.prefs === prefs) return it }
                return Options(prefs).also { instance = it }
            }
    }
}
