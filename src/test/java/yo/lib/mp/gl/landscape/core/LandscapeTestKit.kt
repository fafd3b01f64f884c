package yo.lib.mp.gl.landscape.core

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import platform.AndroidContextHolder
import render.GlRenderer
import rs.lib.mp.pixi.Stage
import java.time.Duration

fun newLandscapeContext(): LandscapeContext {
    AndroidContextHolder.instance.appContext = RuntimeEnvironment.getApplication()
    return LandscapeContext(GlRenderer { Stage(it) })
}

fun idle(ms: Long) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}

/**
 * Moves the main looper on 10 ms at a time, giving the task runner time, until done holds.
 */
fun idleUntil(done: () -> Boolean) {
    repeat(1000) {
        if (done()) return
        Thread.sleep(5)
        idle(10)
    }
    throw AssertionError("condition not reached")
}
