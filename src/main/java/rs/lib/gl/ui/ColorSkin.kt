/*
 * Tints a content object on every frame from colour and alpha sources, each either a named
 * UiManager entry or a fixed number. The init block enables updates, so updateTransform calls
 * doUpdateTransform, which finds the nearest Control above the skin and, while that control is
 * pressed, lets the pressed sources override the normal ones. The setters only record sources.
 * Alpha goes to the skin itself and colour goes to the content when the content is a Shape.
 */
package rs.lib.gl.ui

import rs.lib.mp.gl.ui.Control
import rs.lib.mp.pixi.DisplayContainer
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.Shape

/**
 * Tints its content: colour and alpha come from the UiManager's named colours and alphas, or
 * from the fixed values it was given (whichever was set last), and switch to the pressed values
 * while the control it belongs to is pressed. Resolved on every frame.
 */
class ColorSkin @JvmOverloads constructor(val content: DisplayObject = Shape()) : DisplayContainer() {
    private var colorName: String? = null
    private var alphaName: String? = null
    private var defaultColor = 0xffffff
    private var defaultAlpha = 1f
    private var pressedColorName: String? = null
    private var pressedAlphaName: String? = null
    private var pressedColor: Int? = null
    private var pressedAlpha: Float? = null

    /**
     * The colour applied on the last frame.
     */
    var color = defaultColor
        private set

    init {
        addChild(content)
        isUpdateEnabled = true
    }

    fun setColorName(name: String) {
        colorName = name
    }

    fun setAlphaName(name: String) {
        alphaName = name
    }

    fun setDefaultColor(color: Int) {
        colorName = null
        defaultColor = color
    }

    fun setDefaultAlpha(alpha: Float) {
        alphaName = null
        defaultAlpha = alpha
    }

    fun setPressedColorName(name: String) {
        pressedColorName = name
    }

    fun setPressedAlphaName(name: String) {
        pressedAlphaName = name
    }

    fun setPressedColor(color: Int) {
        pressedColorName = null
        pressedColor = color
    }

    fun setPressedAlpha(alpha: Float) {
        pressedAlphaName = null
        pressedAlpha = alpha
    }

    override fun setSize(width: Float, height: Float) {
        content.setSize(width, height)
    }

    override fun doUpdateTransform() {
        val ui = stage?.uiManager ?: return
        var owner = parent
        // Walks past containers that are not controls, so a skin nested deep inside a control's
        // children still follows that control's pressed state.
        while (owner != null && owner !is Control) owner = owner.parent
        val pressed = (owner as Control?)?.isPressed == true
        // A name takes precedence over the fixed value, and an unknown name makes getColor throw
        // on every frame.
        var c = colorName?.let { ui.getColor(it) } ?: defaultColor
        var a = alphaName?.let { ui.getAlpha(it) } ?: defaultAlpha
        if (pressed) {
            // While pressed, the order is the pressed name, then the pressed value, then the
            // normal result; e.g. with only setPressedColor(0xff0000) a pressed control shows
            // 0xff0000.
            c = pressedColorName?.let { ui.getColor(it) } ?: pressedColor ?: c
            a = pressedAlphaName?.let { ui.getAlpha(it) } ?: pressedAlpha ?: a
        }
        // Before the first update this holds 0xffffff, because defaultColor is initialised above
        // it.
        color = c
        alpha = a
        (content as? Shape)?.color = c
    }
}
