/*
 * Gives display containers a size, press and focus state, themed setup and deferred layout.
 * Setters that affect layout set an invalid flag, and validate() applies a pending theme and then
 * runs doValidate() once per invalidation. A press followed by a release becomes doTap(), and
 * hitTest widens small controls to the minimum touch size.
 */
package rs.lib.mp.gl.ui;

import rs.lib.mp.pixi.DisplayContainer;
import rs.lib.mp.pixi.Stage;
import rs.lib.mp.pixi.TouchEvent;

/**
 * Base of the UI controls. The stage's theme is applied when the control joins a stage (or, if the
 * stage has no theme yet, on a later validation), so what the code sets after adding it stands; a
 * control lays itself out in doValidate() whenever it was invalidated or resized.
 */
public class Control extends DisplayContainer {
    private float width, height;
    private float minWidth, minHeight, minTouchWidth, minTouchHeight;
    private String styleName;
    /**
     * Starts true, so the first validate() always lays the control out.
     */
    private boolean invalid = true;
    /**
     * Never reset, so the theme is applied at most once, even if the control leaves and rejoins a
     * stage.
     */
    private boolean themeApplied;
    private boolean pressed, focused, focusable;

    public float getWidth() { return width; }

    public void setWidth(float width) { setSize(width, height); }

    public float getHeight() { return height; }

    public void setHeight(float height) { setSize(width, height); }

    @Override
    public void setSize(float width, float height) {
        if (this.width == width && this.height == height) return;
        this.width = width;
        this.height = height;
        invalidate();
    }

    public float getMinWidth() { return minWidth; }

    public void setMinWidth(float minWidth) { this.minWidth = minWidth; invalidate(); }

    public float getMinHeight() { return minHeight; }

    public void setMinHeight(float minHeight) { this.minHeight = minHeight; invalidate(); }

    public float getMinTouchWidth() { return minTouchWidth; }

    /**
     * Touch sizes affect only hitTest, so they do not invalidate.
     */
    public void setMinTouchWidth(float minTouchWidth) { this.minTouchWidth = minTouchWidth; }

    public float getMinTouchHeight() { return minTouchHeight; }

    public void setMinTouchHeight(float minTouchHeight) { this.minTouchHeight = minTouchHeight; }

    public String getStyleName() { return styleName; }

    public void setStyleName(String styleName) { this.styleName = styleName; }

    public boolean isPressed() { return pressed; }

    public void setPressed(boolean pressed) { this.pressed = pressed; }

    public boolean isFocused() { return focused; }

    public void setFocused(boolean focused) {
        if (this.focused == focused) return;
        this.focused = focused;
        invalidate();
        // Validates at once, so a focus change swaps a SkinnedPanel's skin without waiting for the
        // next validate().
        validate();
    }

    public boolean getFocusable() { return focusable; }

    public void setFocusable(boolean focusable) { this.focusable = focusable; }

    public void invalidate() {
        invalid = true;
    }

    @Override
    public void setStageRoot(Stage stage) {
        // The container pass sets the stage on the children first, so child controls get their
        // theme before this one.
        super.setStageRoot(stage);
        applyTheme();
    }

    private void applyTheme() {
        if (!themeApplied && stage != null && stage.getUiManager().getTheme() != null) {
            themeApplied = true;
            stage.getUiManager().getTheme().applyTo(this);
            // Initializers may change the size or the skins, so the control is laid out again.
            invalid = true;
        }
    }

    public void validate() {
        // Trying again here lets a theme installed after the control joined its stage still reach
        // it.
        applyTheme();
        if (!invalid) return;
        invalid = false;
        doValidate();
    }

    /**
     * Makes pending changes take effect now.
     */
    public void apply() {
        validate();
    }

    protected void doValidate() {
    }

    /**
     * A tap: the control was pressed and released with the touch still on it.
     */
    protected void doTap() {
    }

    /**
     * Touches within the larger of the size and the minimum touch size, centred on the control,
     * hit it.
     */
    @Override
    public boolean hitTest(float x, float y) {
        // E.g. width 20 with minTouchWidth 48 gives dx 14, so x from -14 up to 34 hits; a control
        // at least that wide gets dx 0.
        float dx = Math.max(0f, (minTouchWidth - width) / 2f);
        float dy = Math.max(0f, (minTouchHeight - height) / 2f);
        return x >= -dx && y >= -dy && x < width + dx && y < height + dy;
    }

    @Override
    public void motion(TouchEvent e) {
        if (e.isFirst) {
            setPressed(true);
        } else if (e.isEnded) {
            // Only a press that began here, ends with isHit() true and has a type other than 3
            // counts as a tap.
            boolean tap = pressed && isHit() && e.type != 3;
            // Cleared before doTap, so the tap handler sees the control as unpressed.
            setPressed(false);
            if (tap) doTap();
        }
    }

    @Override
    protected void doDispose() {
        // Runs before super disposes the children, so subclasses can still reach them.
        doBeforeChildrenDispose();
        super.doDispose();
    }

    protected void doBeforeChildrenDispose() {
    }
}
