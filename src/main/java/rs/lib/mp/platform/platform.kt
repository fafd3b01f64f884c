/*
 * Gives the id of the Java thread that calls it.
 */
package rs.lib.mp.platform

/**
 * Facts about the platform the code runs on.
 */
object platform {
    fun currentThreadId(): Long = Thread.currentThread().id
}
