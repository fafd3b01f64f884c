/*
 * A skinned panel that stores three font styles; nothing in this class lays out or draws with
 * them.
 */
package yo.lib.gl.ui.inspector.classic;

import font.FontStyle;
import rs.lib.gl.ui.SkinnedPanel;
import rs.lib.mp.pixi.DisplayObject;

/**
 * The weather inspector of large screens.
 */
public class ClassicInspector extends SkinnedPanel {
    private FontStyle fontStyle, smallFontStyle, temperatureFontStyle;

    /**
     * The skin property and the panel's default skin are the same object.
     */
    public DisplayObject getSkin() { return getDefaultSkin(); }

    public void setSkin(DisplayObject skin) { setDefaultSkin(skin); }

    public FontStyle getFontStyle() { return fontStyle; }

    public void setFontStyle(FontStyle fontStyle) { this.fontStyle = fontStyle; }

    public FontStyle getSmallFontStyle() { return smallFontStyle; }

    public void setSmallFontStyle(FontStyle fontStyle) { smallFontStyle = fontStyle; }

    public FontStyle getTemperatureFontStyle() { return temperatureFontStyle; }

    public void setTemperatureFontStyle(FontStyle fontStyle) { temperatureFontStyle = fontStyle; }
}
