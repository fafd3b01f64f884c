/*
 * Holds an event's type string, fixed at construction.
 */
package rs.lib.mp.event;

/**
 * Base of every event; the type names what happened, e.g. "landscape-change".
 */
public class Event {
    public final String type;

    public Event(String type) {
        this.type = type;
    }
}
