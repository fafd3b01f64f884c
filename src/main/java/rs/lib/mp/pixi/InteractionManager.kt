/*
 * Routes touch events from the stage to display objects. handleEvent finds the topmost visible hit
 * under the point and climbs to its nearest interactive ancestor, or uses the stage if there is
 * none. On a starting event it captures that object and the pointer id, so later events of the
 * same touch go to it. dispatchTouch first notifies listeners on the shared dispatcher, then
 * bubbles the event up the parent chain. currentTarget, touchId and lastPoint hold the state of
 * the single tracked touch between calls.
 */
package rs.lib.mp.pixi

import kotlin.math.abs
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventDispatcher
import rs.lib.mp.resource.Tolerance

class InteractionManager(private val stage: Stage) {
    private var currentTarget: DisplayObject? = null
    private var lastPoint: Point? = null
    private val eventDispatcher: EventDispatcher<Event> = EventDispatcher()
    private var touchId = -1

    /**
     * Searches children from the highest index down, so the last-added child wins. A container is
     * tested itself only after none of its children matched. insideInteractive becomes true below
     * any interactive container other than the stage.
     */
    private fun pickTarget(target: DisplayObject, x: Float, y: Float, insideInteractive: Boolean): DisplayObject? {
        if (!target.isVisible) return null
        if (target is DisplayContainer) {
            for (i in target.children.size - 1 downTo 0) {
                val pickTarget = pickTarget(target.getChildAt(i), x, y, if (target.isInteractive && target != stage) true else insideInteractive)
                if (pickTarget != null) {
                    return pickTarget
                }
            }
        }
        // Bitmaps inside an interactive container are hit-tested even when not interactive themselves
        if (!target.isInteractive && (!insideInteractive || target !is Bitmap)) {
            return null
        }
        return if (hitTest(target, x, y)) target else null
    }

    /**
     * Unlike pickTarget this ignores interactivity: it returns true when the object or any visible
     * descendant hit-tests at the point.
     */
    private fun hasHitAt(target: DisplayObject?, x: Float, y: Float): Boolean {
        if (target == null) return false
        if (!target.isVisible) return false
        if (hitTest(target, x, y)) {
            return true
        }
        if (target !is DisplayContainer) {
            return false
        }
        val size = target.children.size
        for (i in 0 until size) {
            if (hasHitAt(target.getChildAt(i), x, y)) {
                return true
            }
        }
        return false
    }

    /**
     * Movement is measured against the point of the first event of the touch, not the previous
     * one, so a finger that drifts back within Tolerance.touchSlop reports as unmoved again.
     */
    private fun dispatchTouch(target: DisplayObject, event: TouchEvent) {
        if (event.isFirst) {
            val p = Point(event.x, event.y)
            lastPoint = p
            event.startPoint = p
        } else {
            val point = lastPoint
            if (point != null) {
                val dx: Float = event.x - point.x
                val dy: Float = event.y - point.y
                event.movedX = abs(dx) > Tolerance.touchSlop
                event.movedY = abs(dy) > Tolerance.touchSlop
            }
        }
        event.target = target
        eventDispatcher.dispatch(event)
        var dobTarget: DisplayObject? = target
        // Each interactive ancestor has propagating reset to false before its motion call, so
        // bubbling continues only while a handler sets it back to true. isHit is recomputed for
        // each ancestor against its whole subtree.
        while (dobTarget != null) {
            if (dobTarget.isInteractive) {
                event.propagating = false
                event.target = dobTarget
                dobTarget.isHit = hasHitAt(dobTarget, event.x, event.y)
                dobTarget.motion(event)
                if (!event.propagating) {
                    break
                }
            }
            dobTarget = dobTarget.parent
        }
        if (event.isEnded) {
            lastPoint = null
        }
    }

    private fun hitTest(target: DisplayObject, x: Float, y: Float): Boolean {
        if (!target.wantHitTest()) {
            return false
        }
        val worldTransform = target.worldTransform
        val a = worldTransform[0]
        val c = worldTransform[1]
        val tx = worldTransform[2]
        val b = worldTransform[3]
        val d = worldTransform[4]
        val ty = worldTransform[5]
        // Map the point into local space with the inverse of the world transform
        val f = 1.0f / ((a * d) + (-b * c))
        val localX = (d * f * x) - (c * f * y) + ((c * ty) - (d * tx)) * f
        val localY = (a * f * y) - (b * f * x) + ((-ty * a) + (tx * b)) * f
        return target.hitTest(localX, localY)
    }

    fun pickAt(x: Float, y: Float): DisplayObject? {
        return pickTarget(stage, x, y, false)
    }

    fun getEventDispatcher(): EventDispatcher<Event> {
        return eventDispatcher
    }

    fun handleEvent(rsEvent: TouchEvent, time: Long) {
        val type = rsEvent.type
        val pointerId = rsEvent.getId()
        val isTrackedPointer = touchId != -1 && rsEvent.findPointerIndex(touchId) == pointerId

        // Types 0 and 5 start a touch, the others continue the tracked one
        if (type != 0 && type != 5) {
            // A captured target that has been removed from the stage is swapped for the stage, so
            // the rest of the touch still lands on a live object.
            val dobTarget = currentTarget
            if (dobTarget != null && !dobTarget.isOnStage) {
                currentTarget = stage
            }
            val capturedTarget = currentTarget
            // Events from any other pointer fall through to the picking below.
            if (capturedTarget != null && isTrackedPointer) {
                rsEvent.target = capturedTarget
                dispatchTouch(capturedTarget, rsEvent)
                // Types 1, 3 and 6 end the tracked touch
                if (type == 1 || type == 3 || type == 6) {
                    currentTarget = null
                    touchId = -1
                }
                return
            }
        }

        var target: DisplayObject? = pickAt(rsEvent.x, rsEvent.y)
        // Climbs to the nearest interactive ancestor; with nothing interactive under the point,
        // the stage receives the event.
        while (target != null && !target.isInteractive) {
            target = target.parent
        }
        target = target ?: stage

        if (type == 0 || type == 5) {
            currentTarget = target
            touchId = rsEvent.pointerIdAt(0)
            target.isHit = true
        }

        // With no captured touch, a continuing event is delivered only if it resolved to the
        // stage. A starting event always qualifies, since it has just set currentTarget.
        if (currentTarget != null || target == stage) {
            dispatchTouch(currentTarget ?: target, rsEvent)
        }
    }
}
