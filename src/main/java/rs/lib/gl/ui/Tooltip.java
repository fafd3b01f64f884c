/*
 * On validation, places a tooltip's pointer at the bottom centre of its box; the font style and
 * highlight colour are only held for callers.
 */
package rs.lib.gl.ui;

import font.FontStyle;
import rs.lib.mp.gl.ui.Control;

/**
 * A hint box with a pointer centred under it.
 */
public class Tooltip extends Control {
    private TooltipPointer pointer;
    private FontStyle fontStyle;
    private int highlightColor;

    public TooltipPointer getPointer() { return pointer; }

    public void setPointer(TooltipPointer pointer) {
        // The old pointer leaves the display tree before the new one joins.
        if (this.pointer != null) removeChild(this.pointer);
        this.pointer = pointer;
        addChild(pointer);
        invalidate();
    }

    public FontStyle getFontStyle() { return fontStyle; }

    public void setFontStyle(FontStyle fontStyle) { this.fontStyle = fontStyle; }

    public int getHighlightColor() { return highlightColor; }

    public void setHighlightColor(int color) { highlightColor = color; }

    @Override
    protected void doValidate() {
        if (pointer == null) return;
        // E.g. a 200 by 40 tooltip places the pointer at (100, 40).
        pointer.setX(getWidth() / 2f);
        pointer.setY(getHeight());
    }
}
