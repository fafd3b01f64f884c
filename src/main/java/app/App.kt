/*
 * Creates the model and the main controller when the App is built; the controller receives this
 * App and reaches the stage through its renderer.
 */
package app

import main.MainController
import rs.lib.mp.pixi.Renderer

/**
 * The app: its renderer, its model and its main controller.
 */
class App(val renderer: Renderer) {
    val model = AppModel()

    val controller: Any = MainController(this)

    /**
     * The app variant; variant 2 has no more menu.
     */
    val variant = 0
}
