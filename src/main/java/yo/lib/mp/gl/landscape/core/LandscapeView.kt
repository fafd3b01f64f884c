/*
 * Holds the view's bounds and turns them into a sky horizon level, then has the landscape's root
 * part re-place itself for parallax; setBounds() only stores the numbers, so apply() or layout()
 * must follow it.
 */
package yo.lib.mp.gl.landscape.core

import rs.lib.mp.pixi.DisplayContainer

/**
 * The area a landscape is shown in. The sky horizon lies halfway down the part of the view below
 * the context's vertical offset, but at least the context's minimum height above the bottom.
 */
class LandscapeView(private val context: LandscapeContext) : DisplayContainer() {
    var width = 0f
        private set

    var height = 0f
        private set

    var skyHorizonLevel = 0f
        private set

    /**
     * Pixels per landscape unit: the display density.
     */
    val vectorScale: Float = context.renderer.stage.uiManager.scale

    var landscape: Landscape? = null

    fun setBounds(x: Float, y: Float, w: Float, h: Float) {
        this.x = x
        this.y = y
        width = w
        height = h
    }

    fun apply() {
        layout()
    }

    fun layout() {
        val offset = context.verticalOffset
        // With offset 100 and height 1000 the level is 100 + 450 = 550; with minHeight 600 the cap
        // of 1000 − 600 = 400 wins, and the result is never below 0.
        val level = offset + (height - offset) / 2
        skyHorizonLevel = maxOf(0f, minOf(level, height - context.minHeight))
        landscape?.root?.reflectParallax()
    }
}
