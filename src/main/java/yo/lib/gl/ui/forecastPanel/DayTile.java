package yo.lib.gl.ui.forecastPanel;

import font.FontStyle;
import rs.lib.gl.ui.SkinnedPanel;
import rs.lib.mp.pixi.DisplayObject;

/**
 * One day of the forecast panel.
 */
public class DayTile extends SkinnedPanel {
    private DisplayObject selectedSkin;
    private int focusedColor;
    private FontStyle smallFontStyle, mediumFontStyle;

    public DisplayObject getSelectedSkin() { return selectedSkin; }

    public void setSelectedSkin(DisplayObject skin) { selectedSkin = skin; }

    public int getFocusedColor() { return focusedColor; }

    public void setFocusedColor(int color) { focusedColor = color; }

    public FontStyle getSmallFontStyle() { return smallFontStyle; }

    public void setSmallFontStyle(FontStyle fontStyle) { smallFontStyle = fontStyle; }

    public FontStyle getMediumFontStyle() { return mediumFontStyle; }

    public void setMediumFontStyle(FontStyle fontStyle) { mediumFontStyle = fontStyle; }
}
