package screen

import rs.lib.mp.gl.ui.Control

/**
 * A plain view of the screen: a named control that takes a default size, given in dp, on its first
 * validation on a stage, and otherwise the size and position the layout gives it.
 */
open class ScreenView(name: String, private val dpWidth: Float, private val dpHeight: Float) : Control() {
    init {
        this.name = name
    }

    override fun doValidate() {
        val stage = stage ?: return
        if (width == 0f && height == 0f) {
            val scale = stage.uiManager.scale
            setSize(dpWidth * scale, dpHeight * scale)
        }
    }
}
