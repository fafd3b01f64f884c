/*
 * Lays out a single icon inside paddings and turns taps into onAction events. Every layout setter
 * invalidates, and doValidate recomputes the size and the icon position before SkinnedPanel's own
 * validation. The font, text format, label names and icon colour are only stored here and do not
 * invalidate.
 */
package rs.lib.gl.ui;

import font.FontStyle;
import locale.RtlSettings;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventDispatcher;
import rs.lib.mp.pixi.Bitmap2;
import text.TextFormat;

/**
 * A skinned control with an icon that dispatches onAction when tapped. validate() sizes it to its
 * paddings around the icon, but not below its minimum size.
 */
public class Button extends SkinnedPanel {
    public static final String ICON_ALIGN_START = "start";

    public final EventDispatcher<Event> onAction = new EventDispatcher<>();

    private float paddingTop, paddingBottom, paddingLeft, paddingRight, gap;
    private FontStyle fontStyle;
    private TextFormat textFormat;
    private String labelColorName, labelAlphaName;
    private Bitmap2 icon;
    private int iconColor = 0xffffff;
    private String iconAlign;
    private boolean supportsRtl;

    public Button() {
        // Interactive, so that taps reach doTap.
        setInteractive(true);
    }

    public void setPaddingTop(float v) { paddingTop = v; invalidate(); }

    public void setPaddingBottom(float v) { paddingBottom = v; invalidate(); }

    public void setPaddingLeft(float v) { paddingLeft = v; invalidate(); }

    public void setPaddingRight(float v) { paddingRight = v; invalidate(); }

    public void setPaddingX(float v) {
        setPaddingLeft(v);
        setPaddingRight(v);
    }

    public void setPaddingY(float v) {
        setPaddingTop(v);
        setPaddingBottom(v);
    }

    /**
     * The space between the icon and a label.
     */
    public void setGap(float v) { gap = v; invalidate(); }

    public FontStyle getFontStyle() { return fontStyle; }

    public void setFontStyle(FontStyle fontStyle) { this.fontStyle = fontStyle; }

    public void setTextFormat(TextFormat textFormat) { this.textFormat = textFormat; }

    public void setLabelColorName(String name) { labelColorName = name; }

    public void setLabelAlphaName(String name) { labelAlphaName = name; }

    public void setIcon(Bitmap2 icon) {
        // The old icon is removed first; passing null leaves no icon.
        if (this.icon != null) removeChild(this.icon);
        this.icon = icon;
        if (icon != null) addChild(icon);
        invalidate();
    }

    public void setIconColor(int color) { iconColor = color; }

    public void setIconAlign(String align) { iconAlign = align; invalidate(); }

    public boolean getSupportsRtl() { return supportsRtl; }

    public void setSupportsRtl(boolean supportsRtl) { this.supportsRtl = supportsRtl; invalidate(); }

    @Override
    protected void doValidate() {
        float iw = icon == null ? 0f : icon.getWidth();
        float ih = icon == null ? 0f : icon.getHeight();
        // Example: a minimum width of 40, paddings of 8 and a 20-wide icon give 40, while a
        // 30-wide icon gives 46.
        float w = Math.max(getMinWidth(), paddingLeft + iw + paddingRight);
        float h = Math.max(getMinHeight(), paddingTop + ih + paddingBottom);
        setSize(w, h);
        if (icon != null) {
            // Only "start" aligns the icon to a side; any other value, null included, centres it
            // between the paddings.
            boolean start = ICON_ALIGN_START.equals(iconAlign);
            // With RTL support on in a right-to-left layout, start means the right padding edge.
            // Example: width 100, paddingRight 8 and a 20-wide icon give x 72.
            if (start && supportsRtl && RtlSettings.INSTANCE.isRtl()) icon.setX(w - paddingRight - iw);
            else icon.setX(start ? paddingLeft : paddingLeft + (w - paddingLeft - paddingRight - iw) / 2f);
            // Example: height 48, paddings of 4 and a 24-high icon give y 12.
            icon.setY(paddingTop + (h - paddingTop - paddingBottom - ih) / 2f);
        }
        // super.doValidate() runs after setSize, so it sees the new size.
        super.doValidate();
    }

    @Override
    protected void doTap() {
        onAction.dispatch(new Event("action"));
    }
}
