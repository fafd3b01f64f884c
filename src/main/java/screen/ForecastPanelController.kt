/*
 * Builds the forecast panel view, four day tiles in a row, and selects among them. The height is
 * fixed once at construction from the stage's UI scale; the panel's doValidate splits its width
 * evenly among the tiles.
 */
package screen

import yo.lib.gl.ui.forecastPanel.DayTile
import yo.lib.gl.ui.forecastPanel.ForecastPanel

/**
 * The forecast panel: a day tile for each forecast day, side by side across its width.
 */
class ForecastPanelController(screen: AppScreen) {
    /**
     * Example: a scale of 1.5 gives a height of 144.
     */
    private val view = ForecastPanelView(96 * screen.app.renderer.stage.uiManager.scale)

    fun requestView(): ForecastPanelView = view

    fun requestBox(): ForecastPanelView = view

    /**
     * Selects tomorrow's tile.
     */
    fun selectNextDay() {
        // Every other tile is deselected, so of tiles 0 to 3 only tile 1 ends up selected.
        view.tiles.forEachIndexed { i, tile -> tile.isSelected = i == 1 }
    }

    fun dispose() {
        view.dispose()
    }
}

class ForecastPanelView(height: Float) : ForecastPanel() {
    val tiles = List(4) { DayTile() }

    private var roundTop = false

    init {
        name = "forecastPanel"
        setHeight(height)
        tiles.forEach { addChild(it) }
    }

    /**
     * Whether the top corners are rounded.
     */
    fun setRoundTop(round: Boolean) {
        roundTop = round
    }

    override fun doValidate() {
        super.doValidate()
        // Example: a panel 400 wide gives tiles 100 wide at x 0, 100, 200 and 300, each as tall as
        // the panel.
        val w = width / tiles.size
        tiles.forEachIndexed { i, tile ->
            tile.x = i * w
            tile.setSize(w, height)
            tile.validate()
        }
    }
}
