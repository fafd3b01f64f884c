/*
 * Drives the app as a scripted user. After the initial load it reads the steps from a system
 * property, applies each one to the stage, the touch view, the key view or the preferences, lets
 * the app run, and prints the visible display tree. Printing reflects over getWidth and getHeight,
 * so any display object with such getters shows its size scaled into screen pixels.
 */
package app

import android.os.SystemClock
import android.view.KeyCharacterMap
import android.view.MotionEvent
import android.view.ViewGroup
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rs.lib.mp.pixi.DisplayContainer
import rs.lib.mp.pixi.DisplayObject
import testing.idleUntil

/**
 * The host of the README's start command: starts MainActivity under Robolectric on a 1080 x 1920
 * screen at density 2, lets it load and prints the screen. -Dlaunch lists more steps, comma
 * separated: "rotate", "tap:x:y", "key:text", "option:key=true|false", "wait:ms"; the screen is printed after each.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w540dp-h960dp-xhdpi")
class Launcher {
    @Test
    fun launch() {
        // setup() takes the activity through create, start and resume, so its load starts before
        // the first wait.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        run(activity, 4000)
        print(activity, "start")
        // With no property the list is empty and only the start screen is printed; blank pieces
        // from stray commas are dropped.
        for (step in System.getProperty("launch", "").split(",").filter { it.isNotBlank() }) {
            val args = step.split(":")
            val stage = activity.renderer.stage
            when (args[0]) {
                "rotate" -> stage.setSize(stage.height, stage.width)
                "tap" -> tap(activity, args[1].toFloat(), args[2].toFloat())
                "key" -> key(activity, args[1])
                "option" -> {
                    // The argument must contain "=" or the destructuring throws; only the exact
                    // words true and false are stored as booleans, so "option:k=1" stores the
                    // string "1".
                    val (key, value) = args[1].split("=")
                    val prefs = options.prefs()
                    if (value == "true" || value == "false") prefs.edit().putBoolean(key, value.toBoolean()).commit()
                    else prefs.edit().putString(key, value).commit()
                }
            }
            // "wait" has no action of its own, only a longer run; an unknown step still waits 500
            // ms and prints.
            run(activity, if (args[0] == "wait") args[1].toLong() else 500)
            print(activity, step)
        }
        activity.finish()
    }

    private fun tap(activity: MainActivity, x: Float, y: Float) {
        val view = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // Both events hit the same point 50 ms apart, which reads as a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun key(activity: MainActivity, text: String) {
        val view = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        // The virtual keyboard map turns each character into its key down and up events, including
        // shift where a character needs it.
        for (event in KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            view.dispatchKeyEvent(event)
        }
    }

    /**
     * Lets ms of app time pass in 16 ms frames, giving background loads real time to finish.
     */
    private fun run(activity: MainActivity, ms: Long) {
        // Starts at −16 so the first check counts 0; with ms 500 the 33rd check sees 512, and the
        // wait ends only once the screen also exists.
        var waited = -16L
        idleUntil(20000 + ms) {
            waited += 16
            waited >= ms && activity.screen != null
        }
    }

    private fun print(activity: MainActivity, title: String) {
        val stage = activity.renderer.stage
        // World transforms are brought up to date first, because print() reads them instead of
        // local positions.
        stage.updateTransform()
        println("== $title: stage ${stage.width} x ${stage.height}")
        for (child in stage.children) print(child, 1)
    }

    private fun print(o: DisplayObject, depth: Int) {
        // An invisible object is skipped together with its whole subtree.
        if (!o.isVisible) return
        val t = o.worldTransform
        // local sizes times the world scale
        val scales = listOf(Math.hypot(t[0].toDouble(), t[3].toDouble()), Math.hypot(t[1].toDouble(), t[4].toDouble()))
        val size = listOf("getWidth", "getHeight").mapIndexed { i, name ->
            val local = o.javaClass.methods.firstOrNull { it.name == name && it.parameterCount == 0 }?.invoke(o) as Number?
            local?.let { (it.toDouble() * scales[i]).toFloat().toString() } ?: "-"
        }
        println("  ".repeat(depth) + "${o.javaClass.simpleName} name=${o.name} x=${t[2]} y=${t[5]} w=${size[0]} h=${size[1]}")
        if (o is DisplayContainer) for (child in o.children) print(child, depth + 1)
    }
}
