/*
 * A control that only stores the font style set on it; nothing in it reads the style.
 */
package summary;

import font.FontStyle;
import rs.lib.mp.gl.ui.Control;

/**
 * The weather summary line.
 */
public class SummaryControl extends Control {
    private FontStyle fontStyle;

    public FontStyle getFontStyle() { return fontStyle; }

    public void setFontStyle(FontStyle fontStyle) { this.fontStyle = fontStyle; }
}
