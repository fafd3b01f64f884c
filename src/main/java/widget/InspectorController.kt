/*
 * Wraps a full inspector view and a temperature indicator in one InspectorFolder and keeps both
 * for the screen, which lays itself out again whenever the folder opens or closes. createFolder
 * has to run before temperatureIndicator is read, since that property is lateinit.
 */
package widget

import rs.lib.mp.gl.ui.Control
import screen.AppScreen
import yo.lib.gl.ui.TemperatureIndicator
import yo.lib.gl.ui.inspector.InspectorFolder
import yo.lib.gl.ui.inspector.phone.PhoneInspector

/**
 * The inspector: a folder that holds the temperature indicator and the full view. Opening or
 * closing the folder lays the screen out again.
 */
class InspectorController(private val screen: AppScreen) {
    var folder: InspectorFolder? = null
        private set

    lateinit var temperatureIndicator: TemperatureIndicator
        private set

    /**
     * Each call builds a new folder and replaces the one kept in folder.
     */
    fun createFolder(fullView: PhoneInspector, temperatureIndicator: TemperatureIndicator): Control {
        this.temperatureIndicator = temperatureIndicator
        return InspectorFolder(fullView, temperatureIndicator).also {
            it.name = "inspector"
            // The screen lays itself out around the folder, so it does again on the next frame.
            it.onOpenChange.add { screen.invalidate() }
            folder = it
        }
    }

    /**
     * Does nothing if createFolder never ran.
     */
    fun dispose() {
        folder?.dispose()
    }
}
