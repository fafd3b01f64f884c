/*
 * Pairs an error id with its message, and toString shows both fields, as in RsError(id=error,
 * message=…).
 */
package rs.lib.mp

/**
 * An error a task finishes with: an id such as "error" and a message for the user.
 */
open class RsError(val id: String, val message: String) {
    override fun toString(): String = "RsError(id=$id, message=$message)"
}
