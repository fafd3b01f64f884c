/*
 * Lays out a day strip in doValidate from its width, side margin and gap. Skin setters swap a
 * child in at the bottom and invalidate, so skins always sit below the temperature layer, time
 * layer and cursor. Changing the margin or gap also invalidates.
 */
package yo.lib.gl.ui.timeBar;

import rs.lib.mp.gl.ui.Control;
import rs.lib.mp.pixi.DisplayObject;

/**
 * The day strip: today's and tomorrow's skins side by side between the side margins, a separator
 * gap between them, the temperature layer along the top, the time layer along the bottom and the
 * cursor at the start.
 */
public class TimeBar extends Control {
    private DisplayObject todaySkin, tomorrowSkin, separatorSkin;
    private float sideMargin, gap;
    private final TimeLayer timeLayer = new TimeLayer();
    private final TemperatureLayer temperatureLayer = new TemperatureLayer();
    private final TimeCursor cursor = new TimeCursor();

    public TimeBar() {
        addChild(temperatureLayer);
        addChild(timeLayer);
        addChild(cursor);
    }

    public TimeLayer getTimeLayer() { return timeLayer; }

    public TemperatureLayer getTemperatureLayer() { return temperatureLayer; }

    public TimeCursor getCursor() { return cursor; }

    public DisplayObject getTodaySkin() { return todaySkin; }

    public void setTodaySkin(DisplayObject skin) { todaySkin = swap(todaySkin, skin); }

    public DisplayObject getTomorrowSkin() { return tomorrowSkin; }

    public void setTomorrowSkin(DisplayObject skin) { tomorrowSkin = swap(tomorrowSkin, skin); }

    public DisplayObject getSeparatorSkin() { return separatorSkin; }

    public void setSeparatorSkin(DisplayObject skin) { separatorSkin = swap(separatorSkin, skin); }

    public float getSideMargin() { return sideMargin; }

    public void setSideMargin(float v) { sideMargin = v; invalidate(); }

    public float getGap() { return gap; }

    public void setGap(float v) { gap = v; invalidate(); }

    private DisplayObject swap(DisplayObject old, DisplayObject skin) {
        if (old != null) removeChild(old);
        // Index 0 keeps the skin beneath the layers and cursor; passing null just removes the old
        // skin.
        if (skin != null) addChildAt(skin, 0);
        invalidate();
        return skin;
    }

    @Override
    protected void doValidate() {
        float w = getWidth() - 2 * sideMargin;
        float h = getHeight();
        // Width 400, side margin 10 and gap 4 give w 380 and half 188. Today starts at 10, the
        // separator at 198 and tomorrow at 202, ending at 390. If w is smaller than the gap, half
        // is 0.
        float half = Math.max(0f, (w - gap) / 2f);
        place(todaySkin, sideMargin, half, h);
        place(separatorSkin, sideMargin + half, gap, h);
        place(tomorrowSkin, sideMargin + half + gap, half, h);
        temperatureLayer.setX(sideMargin);
        timeLayer.setX(sideMargin);
        timeLayer.setY(h - timeLayer.getHeight());
        // The stripe is a child of the time layer, so it is placed at x 0 in that layer's own
        // coordinates.
        place(timeLayer.getStripe(), 0f, w, timeLayer.getHeight());
        cursor.setX(sideMargin);
    }

    private static void place(DisplayObject skin, float x, float width, float height) {
        // Null skins are skipped, so a bar can lack any of its three skins.
        if (skin == null) return;
        skin.setX(x);
        skin.setSize(width, height);
    }
}
