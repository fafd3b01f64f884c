/*
 * Sends Android motion events through a stage to nested interactive boxes that log what they
 * receive: the event type, which is the MotionEvent action, and movedX. The tests check that a
 * touch goes to the deepest box under the finger, stays captured by that box until the finger
 * lifts, and bubbles to the parent only when a handler sets propagating. They also check that hit
 * tests use world transforms.
 */
package rs.lib.mp.pixi

import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import render.GlRenderer
import rs.lib.mp.gl.ui.Control

@RunWith(RobolectricTestRunner::class)
class InteractionManagerTest {
    private val log = ArrayList<String>()

    private inner class Box(name: String, private val passOn: Boolean = false) : Control() {
        init {
            this.name = name
            isInteractive = true
        }

        override fun motion(e: TouchEvent) {
            log.add("$name ${e.type} ${e.movedX}")
            // Setting propagating hands the event on to the parent box.
            if (passOn) e.propagating = true
        }
    }

    private fun touch(stage: Stage, action: Int, x: Float, y: Float) =
        stage.handleTouchEvent(TouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)), 0)

    @Test
    fun touchesGoToTheObjectUnderTheFingerAndStayCaptured() {
        val stage = GlRenderer { Stage(it) }.stage
        val outer = Box("outer")
        outer.setSize(200f, 200f)
        val inner = Box("inner")
        inner.setSize(50f, 50f)
        inner.x = 100f
        inner.y = 100f
        outer.addChild(inner)
        stage.addChild(outer)
        stage.updateTransform()
        touch(stage, MotionEvent.ACTION_DOWN, 120f, 120f)
        // The finger leaves the inner box, but the move and the up still go to the inner box,
        // which captured the touch on the down.
        touch(stage, MotionEvent.ACTION_MOVE, 10f, 10f)
        touch(stage, MotionEvent.ACTION_UP, 10f, 10f)
        // After the up the capture is over, so a new down at (20, 20) goes to the outer box.
        touch(stage, MotionEvent.ACTION_DOWN, 20f, 20f)
        // The outer box never logs the first touch, because the inner handler does not pass it on.
        assertEquals(listOf("inner 0 false", "inner 2 true", "inner 1 true", "outer 0 false"), log)
    }

    @Test
    fun bubblingStopsUnlessAHandlerPassesItOnAndHitTestsFollowTransforms() {
        val stage = GlRenderer { Stage(it) }.stage
        val outer = Box("outer")
        outer.setSize(10f, 10f)
        outer.x = 300f
        outer.scaleX = 2f
        outer.scaleY = 2f
        val inner = Box("inner", passOn = true)
        inner.setSize(10f, 10f)
        inner.x = 50f
        outer.addChild(inner)
        stage.addChild(outer)
        stage.updateTransform()
        // inner's world transform: scale 2 at 300 + 2 * 50; its box runs from x 400 to 420
        assertEquals(inner, stage.interactionManager.pickAt(415f, 5f))
        // At 425 neither box is hit; the outer box covers only 300 to 320, yet its child is still
        // hit at 415.
        assertEquals(null, stage.interactionManager.pickAt(425f, 5f))
        touch(stage, MotionEvent.ACTION_DOWN, 415f, 5f)
        // The inner box passes the down on, so the outer box receives it as well.
        assertEquals(listOf("inner 0 false", "outer 0 false"), log)
    }
}
