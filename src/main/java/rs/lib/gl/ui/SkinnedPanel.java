package rs.lib.gl.ui;

import display.TextureGridSprite;
import display.TextureSplitSprite;
import rs.lib.mp.gl.ui.Control;
import rs.lib.mp.pixi.Bitmap2;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.Shape;
import yo.lib.gl.ui.forecastPanel.DayTileSkin;

/**
 * A control with a skin: a child behind its content, sized to it. The focused skin replaces the
 * default one while the control is focused.
 */
public class SkinnedPanel extends Control {
    private DisplayObject defaultSkin;
    private DisplayObject focusedSkin;
    private DisplayObject skin;

    public DisplayObject getDefaultSkin() { return defaultSkin; }

    public void setDefaultSkin(DisplayObject skin) {
        defaultSkin = skin;
        invalidate();
    }

    public DisplayObject getFocusedSkin() { return focusedSkin; }

    public void setFocusedSkin(DisplayObject skin) {
        focusedSkin = skin;
        invalidate();
    }

    @Override
    protected void doValidate() {
        DisplayObject s = isFocused() && focusedSkin != null ? focusedSkin : defaultSkin;
        if (skin != s) {
            if (skin != null) removeChild(skin);
            skin = s;
            if (s != null) addChildAt(s, 0);
        }
        if (s != null) sizeSkin(s, getWidth(), getHeight());
    }

    /**
     * Stretches a skin of any of the skin types to the given size.
     */
    public static void sizeSkin(DisplayObject skin, float width, float height) {
        if (skin instanceof ColorSkin) ((ColorSkin) skin).setSize(width, height);
        else if (skin instanceof Shape) ((Shape) skin).setSize(width, height);
        else if (skin instanceof TextureGridSprite) ((TextureGridSprite) skin).setSize(width, height);
        else if (skin instanceof TextureSplitSprite) ((TextureSplitSprite) skin).setSize(width, height);
        else if (skin instanceof DayTileSkin) ((DayTileSkin) skin).setSize(width, height);
        else if (skin instanceof Control) ((Control) skin).setSize(width, height);
        else if (skin instanceof Bitmap2) {
            Bitmap2 b = (Bitmap2) skin;
            if (b.getWidth() > 0) b.setScaleX(width / b.getWidth());
            if (b.getHeight() > 0) b.setScaleY(height / b.getHeight());
        }
    }
}
