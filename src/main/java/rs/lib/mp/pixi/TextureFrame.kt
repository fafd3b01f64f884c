/*
 * A plain rectangle: x, y, and a size kept in w and h, which subclasses may override. width and
 * height pass straight through to w and h, so overriding w or h also changes what width and height
 * return.
 */
package rs.lib.mp.pixi

/**
 * A rectangle in texture pixels. width and height read and write w and h.
 */
open class TextureFrame() {
    var x = 0f
    var y = 0f
    open var w = 0f
    open var h = 0f
    var width: Float
        get() = w
        set(value) {
            w = value
        }
    var height: Float
        get() = h
        set(value) {
            h = value
        }
    var nativeWidth = 0
    var nativeHeight = 0

    constructor(x: Float, y: Float, width: Float, height: Float) : this() {
        this.x = x
        this.y = y
        w = width
        h = height
    }

    constructor(x: Int, y: Int, width: Int, height: Int) : this(x.toFloat(), y.toFloat(), width.toFloat(), height.toFloat())
}
