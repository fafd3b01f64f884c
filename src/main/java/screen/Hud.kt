/*
 * The HUD control and its swipe settings: setHudEnabled shows or hides the HUD control, and
 * SwipeController keeps the swipe mode, which starts at 1.
 */
package screen

import rs.lib.mp.gl.ui.Control

/**
 * The heads-up display: the screen's controls above the landscape.
 */
class Hud : Control() {
    val swipeController = SwipeController()

    private var sceneViewHeight = 0

    fun setHudEnabled(enabled: Boolean) {
        isVisible = enabled
    }

    /**
     * The height of the scene area at the top of the HUD.
     */
    fun setSceneViewHeight(height: Int) {
        sceneViewHeight = height
    }
}

/**
 * How swipes on the HUD act: mode 0 moves the landscape panels, mode 1 the scene.
 */
class SwipeController {
    private var mode = 1

    fun setMode(mode: Int) {
        this.mode = mode
    }
}
