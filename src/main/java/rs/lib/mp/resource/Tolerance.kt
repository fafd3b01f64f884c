/*
 * A fixed 8-pixel touch slop, held as a plain constant with no scaling applied here.
 */
package rs.lib.mp.resource

object Tolerance {
    /**
     * How far, in pixels, a touch may move before it counts as moved.
     */
    val touchSlop = 8f
}
