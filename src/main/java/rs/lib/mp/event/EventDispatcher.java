/*
 * Dispatch walks the listener list in order, and drops once-only listeners from both lists as it
 * reaches them.
 */
package rs.lib.mp.event;

import java.util.ArrayList;

/**
 * Calls its listeners in the order they were added. A listener added with addOnce is removed
 * before it is called. Listeners may add or remove listeners while an event is dispatched.
 */
public class EventDispatcher<T> {
    private final ArrayList<EventListener<T>> listeners = new ArrayList<>();
    private final ArrayList<EventListener<T>> onceListeners = new ArrayList<>();

    public void add(EventListener<T> listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void addOnce(EventListener<T> listener) {
        // Marking an already added listener as once makes it fire only once from then on.
        add(listener);
        onceListeners.add(listener);
    }

    public void remove(EventListener<T> listener) {
        listeners.remove(listener);
        onceListeners.remove(listener);
    }

    public boolean has(EventListener<T> listener) {
        return listeners.contains(listener);
    }

    public void dispatch(T value) {
        // Iterating a copy means listeners added during dispatch wait for the next dispatch, and
        // the contains check skips any listener removed by an earlier one.
        for (EventListener<T> listener : new ArrayList<>(listeners)) {
            if (!listeners.contains(listener)) continue;
            // The listener is removed before the call, so a nested dispatch from inside its
            // callback cannot call it again.
            if (onceListeners.remove(listener)) listeners.remove(listener);
            listener.onEvent(value);
        }
    }
}
