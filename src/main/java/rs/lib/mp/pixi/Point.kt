/*
 * Pairs two float coordinates that can be changed after construction.
 */
package rs.lib.mp.pixi

class Point(var x: Float, var y: Float)
