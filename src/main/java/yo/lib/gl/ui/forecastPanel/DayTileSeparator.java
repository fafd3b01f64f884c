/*
 * A skinned panel that holds a second skin for the selected state, which this class only stores
 * and never shows.
 */
package yo.lib.gl.ui.forecastPanel;

import rs.lib.gl.ui.SkinnedPanel;
import rs.lib.mp.pixi.DisplayObject;

/**
 * The line between two day tiles.
 */
public class DayTileSeparator extends SkinnedPanel {
    private DisplayObject selectedSkin;

    public DisplayObject getSelectedSkin() { return selectedSkin; }

    public void setSelectedSkin(DisplayObject skin) { selectedSkin = skin; }
}
