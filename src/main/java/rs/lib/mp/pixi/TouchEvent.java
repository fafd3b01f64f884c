/*
 * Wraps an Android MotionEvent as a "touch" event. The constructor sets only type, the coordinates
 * and the two flags. startPoint, movedX, movedY, target and propagating start empty and are
 * written from outside.
 */
package rs.lib.mp.pixi;

import android.view.MotionEvent;

import rs.lib.mp.event.Event;

/**
 * A touch on the stage, read from an Android MotionEvent. type is the event's masked action: 0
 * down, 1 up, 2 move, 3 cancel, 5 pointer down, 6 pointer up.
 */
public class TouchEvent extends Event {
    public final int type;
    public final float x;
    public final float y;
    public final boolean isFirst;
    public final boolean isEnded;
    public Point startPoint;
    public boolean movedX;
    public boolean movedY;
    public DisplayObject target;
    public boolean propagating;
    private final MotionEvent motionEvent;

    public TouchEvent(MotionEvent e) {
        super("touch");
        motionEvent = e;
        type = e.getActionMasked();
        int index = e.getActionIndex();
        // These are the acting pointer's coordinates: when a second finger goes down, x and y are
        // that finger's, not the first's.
        x = e.getX(index);
        y = e.getY(index);
        isFirst = type == MotionEvent.ACTION_DOWN || type == MotionEvent.ACTION_POINTER_DOWN;
        // A cancel ends the touch the same way an up does; a move is neither first nor ended.
        isEnded = type == MotionEvent.ACTION_UP || type == MotionEvent.ACTION_CANCEL || type == MotionEvent.ACTION_POINTER_UP;
    }

    /**
     * The id of the pointer this event is about.
     */
    public int getId() {
        // A finger keeps the same pointer id across events, while its index can shift as other
        // fingers come and go.
        return motionEvent.getPointerId(motionEvent.getActionIndex());
    }

    public int findPointerIndex(int pointerId) {
        // Returns -1 when the pointer is not in this event.
        return motionEvent.findPointerIndex(pointerId);
    }

    public int pointerIdAt(int index) {
        return motionEvent.getPointerId(index);
    }
}
