/*
 * A skinned panel that switches to its selected skin while selected. It also stores a focused
 * colour and two font styles for other code to read.
 */
package yo.lib.gl.ui.forecastPanel;

import font.FontStyle;
import rs.lib.gl.ui.SkinnedPanel;
import rs.lib.mp.pixi.DisplayObject;

/**
 * One day of the forecast panel. While selected it shows its selected skin.
 */
public class DayTile extends SkinnedPanel {
    private DisplayObject selectedSkin;
    private boolean selected;
    private int focusedColor;
    private FontStyle smallFontStyle, mediumFontStyle;

    public DisplayObject getSelectedSkin() { return selectedSkin; }

    public void setSelectedSkin(DisplayObject skin) { selectedSkin = skin; }

    public boolean isSelected() { return selected; }

    /**
     * Invalidating and then validating at once applies the skin change immediately rather than on
     * a later layout pass.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
        validate();
    }

    @Override
    protected DisplayObject currentSkin() {
        // With no selected skin set, a selected tile keeps the panel's ordinary skin.
        return selected && selectedSkin != null ? selectedSkin : super.currentSkin();
    }

    public int getFocusedColor() { return focusedColor; }

    public void setFocusedColor(int color) { focusedColor = color; }

    public FontStyle getSmallFontStyle() { return smallFontStyle; }

    public void setSmallFontStyle(FontStyle fontStyle) { smallFontStyle = fontStyle; }

    public FontStyle getMediumFontStyle() { return mediumFontStyle; }

    public void setMediumFontStyle(FontStyle fontStyle) { mediumFontStyle = fontStyle; }
}
