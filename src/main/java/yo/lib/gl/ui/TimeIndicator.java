/*
 * A skinned panel that also holds a transparent skin, which this class only stores and never adds
 * as a child.
 */
package yo.lib.gl.ui;

import rs.lib.gl.ui.SkinnedPanel;
import rs.lib.mp.pixi.DisplayObject;

/**
 * Shows the time of the scene on a background skin.
 */
public class TimeIndicator extends SkinnedPanel {
    private DisplayObject transparentSkin;

    public DisplayObject getTransparentSkin() { return transparentSkin; }

    public void setTransparentSkin(DisplayObject skin) { transparentSkin = skin; }
}
