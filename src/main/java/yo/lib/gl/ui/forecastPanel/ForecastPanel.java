/*
 * A control whose background is a single Shape, added first so that later children draw over it.
 * Colour and alpha read and write that shape, and each validation stretches it to the panel's
 * size.
 */
package yo.lib.gl.ui.forecastPanel;

import rs.lib.mp.gl.ui.Control;
import rs.lib.mp.pixi.Shape;

/**
 * The forecast panel: a background of one colour and alpha behind its tiles.
 */
public class ForecastPanel extends Control {
    private final Shape backgroundShape = new Shape();

    public ForecastPanel() {
        addChild(backgroundShape);
    }

    public int getBackground() { return backgroundShape.getColor(); }

    public void setBackground(int color) { backgroundShape.setColor(color); }

    public float getBackgroundAlpha() { return backgroundShape.getAlpha(); }

    public void setBackgroundAlpha(float alpha) { backgroundShape.setAlpha(alpha); }

    @Override
    protected void doValidate() {
        backgroundShape.setSize(getWidth(), getHeight());
    }
}
