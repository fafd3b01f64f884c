/*
 * Keeps a fill colour and a size; setSize and the width and height setters all write the same
 * fields. The colour is only stored here, and ColorSkin writes it on every frame.
 */
package rs.lib.mp.pixi;

/**
 * A rectangle filled with one colour.
 */
public class Shape extends DisplayContainer {
    private int color;
    private float width, height;

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; }

    public float getWidth() { return width; }

    public void setWidth(float width) { this.width = width; }

    public float getHeight() { return height; }

    public void setHeight(float height) { this.height = height; }

    @Override
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean hitTest(float x, float y) {
        // Covers only the rectangle from (0, 0) to the size, in local coordinates.
        return x >= 0 && y >= 0 && x < width && y < height;
    }
}
