/*
 * Holds one process-wide trace flag, which stays false until some code sets it.
 */
package rs.lib.mp.pixi

object PixiDebug {
    var trace = false
}
