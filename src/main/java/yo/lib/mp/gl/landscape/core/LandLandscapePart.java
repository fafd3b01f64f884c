/*
 * Landscape part named "land". When attached, it requires a display object, gives that object the
 * part's name and lays out the view again. It does nothing on parallax.
 */
package yo.lib.mp.gl.landscape.core;

import rs.lib.mp.pixi.DisplayObject;

public final class LandLandscapePart extends LandscapePart {
    public LandLandscapePart() {
        super("land", null, 2, null);
        name = "land";
    }

    @Override
    protected void doAttach() {
        super.doAttach();
        DisplayObject displayObject = this.dob;
        if (displayObject == null) {
            throw new IllegalStateException("Required value was null.");
        }
        displayObject.name = name;
        this.getView().layout();
    }

    @Override
    protected void doReflectParallax() {
    }
}
