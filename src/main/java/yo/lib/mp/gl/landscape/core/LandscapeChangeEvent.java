/*
 * Event of type "landscape-change" carrying the previous and new landscape in public fields.
 */
package yo.lib.mp.gl.landscape.core;

import rs.lib.mp.event.Event;

public final class LandscapeChangeEvent extends Event {

    public Landscape oldLandscape;
    public Landscape newLandscape;

    public LandscapeChangeEvent() {
        super("landscape-change");
    }
}
