/*
 * Shared helpers for the Robolectric tests: they advance the paused main looper in simulated time
 * and set the application as the app context. They also start or stop an AppdataServer, pointing
 * the JVM's HTTP proxy properties at it.
 */
package testing

import android.os.Looper
import appdata.AppdataServer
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

/**
 * idleFor runs all work due within ms of simulated time at once, with no real waiting.
 */
fun idleFor(ms: Long) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}

fun setAppContext() {
    AndroidContextHolder.instance.appContext = RuntimeEnvironment.getApplication()
}

/**
 * Starts the appdata stand-in and points the JVM's HTTP proxy at it, as a run does.
 */
fun startAppdataServer(server: AppdataServer) {
    server.start()
    System.setProperty("http.proxyHost", "127.0.0.1")
    System.setProperty("http.proxyPort", "${server.port}")
}

fun stopAppdataServer(server: AppdataServer) {
    server.stop()
    // Clearing both properties makes later HTTP requests go direct again.
    System.clearProperty("http.proxyHost")
    System.clearProperty("http.proxyPort")
}
