/*
 * The controller creates the more menu, which starts hidden and off the stage; show() adds it to
 * the app's stage on first use.
 */
package main

import app.App
import rs.lib.mp.gl.ui.Control

/**
 * The app's main controller: it owns the more menu.
 */
class MainController(app: App) {
    val moreMenu = MoreMenu(app)
}

/**
 * The more menu, shown at the top right of the stage.
 */
class MoreMenu(private val app: App) : Control() {
    init {
        name = "moreMenu"
        isVisible = false
    }

    fun show() {
        // Example: at UI scale 2 on a stage 1080 wide, the menu is 400 by 96 at x 680. Later calls
        // only resize and move it.
        val stage = checkNotNull(app.renderer.stage)
        val scale = stage.uiManager.scale
        if (parent == null) stage.addChild(this)
        setSize(200 * scale, 48 * scale)
        x = stage.width - width
        y = 0f
        isVisible = true
        validate()
    }
}
