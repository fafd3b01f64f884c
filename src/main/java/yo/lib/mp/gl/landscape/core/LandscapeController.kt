/*
 * Owns one LandscapeView for a context and at most one Landscape in it. setLandscape swaps the
 * landscape and announces the change. showDefaultLandscape builds the default landscape from a
 * season book, a land part and one horse area.
 */
package yo.lib.mp.gl.landscape.core

import rs.lib.mp.event.Event
import rs.lib.mp.event.EventDispatcher
import yo.lib.gl.stage.landscape.parts.SpriteTreeSeasonBook
import yo.lib.gl.stage.landscape.parts.horse.HorseWalkingArea
import yo.lib.gl.stage.landscape.parts.horse.WalkingHorsesPart

/**
 * Shows one landscape at a time in its view.
 */
class LandscapeController(private val context: LandscapeContext) {
    val view = LandscapeView(context)

    val onLandscapeChange = EventDispatcher<Event>()

    var landscape: Landscape? = null
        private set

    /**
     * Disposes the landscape shown so far, attaches the new one and dispatches a
     * LandscapeChangeEvent with both.
     */
    fun setLandscape(value: Landscape) {
        val old = landscape
        // The old landscape is disposed before the new one attaches, so it drops its subscriptions
        // and releases the shared view first. The event's oldLandscape is therefore already
        // disposed.
        old?.dispose()
        landscape = value
        value.attach(context, view)
        val event = LandscapeChangeEvent()
        event.oldLandscape = old
        event.newLandscape = value
        onLandscapeChange.dispatch(event)
    }

    fun dispose() {
        landscape?.dispose()
        landscape = null
        view.dispose()
    }

    /**
     * The default landscape: its seasons come from the assets folder "landscape/default", e.g.
     * "summer.png" and "summer.bin", its animals from "landscape/share/animal".
     */
    fun showDefaultLandscape() {
        setLandscape(createDefaultLandscape())
    }

    private fun createDefaultLandscape(): Landscape {
        val landscape = Landscape(Landscape.Info("default"), "landscape/default")
        landscape.add(SpriteTreeSeasonBook("season"))
        landscape.add(LandLandscapePart())
        val horses = WalkingHorsesPart("horses")
        // One strip from x 20 to 340 with feet at height 400, in landscape units.
        horses.areas = arrayListOf(HorseWalkingArea(20f, 340f, 400f))
        landscape.add(horses)
        return landscape
    }
}
