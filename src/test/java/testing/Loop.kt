package testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import platform.AndroidContextHolder
import org.robolectric.RuntimeEnvironment
import java.time.Duration

/**
 * Runs the main looper in 16 ms steps, giving the task runner real time, until the condition
 * holds; fails after timeoutMs of real time.
 */
fun idleUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }
}

fun idleFor(ms: Long) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}

fun setAppContext() {
    AndroidContextHolder.instance.appContext = RuntimeEnvironment.getApplication()
}
