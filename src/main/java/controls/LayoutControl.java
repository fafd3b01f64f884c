/*
 * Stores the gap and the background skin. Setting the gap invalidates the panel, so the next
 * validation lays it out again.
 */
package controls;

import rs.lib.gl.ui.SkinnedPanel;
import rs.lib.mp.pixi.DisplayObject;

/**
 * A panel on a background skin, with a gap between its items.
 */
public class LayoutControl extends SkinnedPanel {
    private float gap;

    public float getGap() { return gap; }

    public void setGap(float gap) { this.gap = gap; invalidate(); }

    public void setBackgroundSkin(DisplayObject skin) { setDefaultSkin(skin); }
}
