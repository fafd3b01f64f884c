/*
 * Checks a Stage built by a GlRenderer: resize events with the portrait flag, Stage.getCurrent
 * while the stage lives, children's isOnStage, and the half-day tick. It also checks disposal
 * through the renderer, after which getCurrent throws.
 */
package rs.lib.mp.pixi

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import render.GlRenderer
import testing.idleFor

@RunWith(RobolectricTestRunner::class)
class StageTest {
    @Test
    fun sizeOrientationEventsRegistryAndHalfDayTick() {
        val renderer = GlRenderer { Stage(it) }
        val stage = renderer.stage
        val events = ArrayList<String>()
        stage.onResize.add { events.add("resize ${stage.width}x${stage.height} portrait=${stage.isPortraitOrientation}") }
        stage.onHalfDayTick.add { events.add("half day") }
        stage.setSize(1080, 1920)
        // Setting the same size again dispatches no second resize, as the expected event list
        // shows.
        stage.setSize(1080, 1920)
        stage.setSize(1920, 1080)
        assertEquals(2, stage.orientation)
        assertSame(stage, Stage.getCurrent())
        val child = DisplayContainer()
        stage.addChild(child)
        assertTrue(child.isOnStage)
        stage.removeChild(child)
        assertFalse(child.isOnStage)
        // 43,200,000 ms is 12 hours of looper time, after which exactly one half-day tick is
        // expected.
        idleFor(43200000L)
        assertEquals(listOf("resize 1080x1920 portrait=true", "resize 1920x1080 portrait=false", "half day"), events)
        renderer.dispose()
        assertTrue(stage.isDisposed)
        assertTrue(runCatching { Stage.getCurrent() }.isFailure)
    }
}
