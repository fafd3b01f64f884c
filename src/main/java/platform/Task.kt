/*
 * A single-method fun interface, so a Kotlin lambda can be passed where a Task is expected.
 */
package platform

/**
 * A piece of work posted to a thread.
 */
fun interface Task {
    fun run()
}
