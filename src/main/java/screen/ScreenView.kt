/*
 * Sizing rule for simple screen views, applied on every validation.
 */
package screen

import kotlin.math.max
import rs.lib.mp.gl.ui.Control

/**
 * A plain view of the screen: a named control that takes the size and position the layout gives it;
 * on a stage, a dimension the layout leaves at 0 takes its default, given in dp, and the width is at
 * least minWidth.
 */
open class ScreenView(name: String, private val dpWidth: Float, private val dpHeight: Float) : Control() {
    init {
        this.name = name
    }

    override fun doValidate() {
        // Off a stage there is no scale, so the view keeps whatever size it has.
        val scale = (stage ?: return).uiManager.scale
        // Example: dpWidth 120 at scale 2 gives 240 when the layout left the width at 0, and a
        // minWidth of 300 raises that to 300; the height has no minimum.
        setSize(max(if (width == 0f) dpWidth * scale else width, minWidth), if (height == 0f) dpHeight * scale else height)
    }
}
