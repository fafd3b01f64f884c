/*
 * A skinned panel that holds the model, a crumb bar added as its first child, and font styles and
 * a colour stored for other code to read. Its skin property is the panel's default skin. Each
 * validation stretches the crumb bar across the panel before the panel's own layout runs.
 */
package yo.lib.gl.ui.inspector.phone;

import font.FontStyle;
import rs.lib.gl.ui.SkinnedPanel;
import rs.lib.mp.pixi.DisplayObject;
import yo.lib.gl.ui.crumbBar.CrumbBar;
import yo.lib.model.MainModel;

/**
 * The phone's weather inspector, with a crumb bar across its top.
 */
public class PhoneInspector extends SkinnedPanel {
    private final MainModel model;
    private final CrumbBar crumbBar = new CrumbBar();
    private FontStyle fontStyle, smallFontStyle, temperatureFontStyle, windFontStyle;
    private int fontColor;

    public PhoneInspector(MainModel model) {
        this.model = model;
        // Added first, so children added later draw over the crumb bar.
        addChild(crumbBar);
    }

    public void setCrumbBarVisible(boolean visible) { crumbBar.setVisible(visible); }

    public DisplayObject getSkin() { return getDefaultSkin(); }

    public void setSkin(DisplayObject skin) { setDefaultSkin(skin); }

    public FontStyle getFontStyle() { return fontStyle; }

    public void setFontStyle(FontStyle fontStyle) { this.fontStyle = fontStyle; }

    public FontStyle getSmallFontStyle() { return smallFontStyle; }

    public void setSmallFontStyle(FontStyle fontStyle) { smallFontStyle = fontStyle; }

    public FontStyle getTemperatureFontStyle() { return temperatureFontStyle; }

    public void setTemperatureFontStyle(FontStyle fontStyle) { temperatureFontStyle = fontStyle; }

    public FontStyle getWindFontStyle() { return windFontStyle; }

    public void setWindFontStyle(FontStyle fontStyle) { windFontStyle = fontStyle; }

    public int getFontColor() { return fontColor; }

    public void setFontColor(int color) { fontColor = color; }

    @Override
    protected void doValidate() {
        // The crumb bar is sized and validated before super.doValidate, so its layout is settled
        // when the panel's own pass runs. Hiding it does not change its width.
        crumbBar.setWidth(getWidth());
        crumbBar.validate();
        super.doValidate();
    }
}
