/*
 * Keeps one skin child at index 0, behind any content, chosen from the default and focused skins
 * and resized to the panel on each validation. The setters only invalidate; the actual swap
 * happens in doValidate.
 */
package rs.lib.gl.ui;

import rs.lib.mp.gl.ui.Control;
import rs.lib.mp.pixi.DisplayObject;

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
        DisplayObject s = currentSkin();
        // The skin is swapped only when the choice changed, so an unchanged skin is not removed
        // and re-added.
        if (skin != s) {
            if (skin != null) removeChild(skin);
            skin = s;
            if (s != null) addChildAt(s, 0);
        }
        // This runs on every validation, since Control.setSize invalidates on any size change.
        if (s != null) s.setSize(getWidth(), getHeight());
    }

    /**
     * The skin to show now.
     */
    protected DisplayObject currentSkin() {
        return isFocused() && focusedSkin != null ? focusedSkin : defaultSkin;
    }
}
