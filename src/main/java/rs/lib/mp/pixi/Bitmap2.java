/*
 * Draws a texture region with its frame as its natural size and turns setSize into scale factors.
 * The texture is shared unless the two-argument constructor asks for ownership.
 */
package rs.lib.mp.pixi;

/**
 * Shows a texture region at the region's size.
 */
public class Bitmap2 extends Bitmap {
    private TextureRegion subTexture;
    private final boolean disposeTexture;
    private int filtering;

    public Bitmap2(TextureRegion subTexture) {
        this(subTexture, false);
    }

    /**
     * With disposeTexture the bitmap disposes its region's texture when it is disposed.
     */
    public Bitmap2(TextureRegion subTexture, boolean disposeTexture) {
        this.subTexture = subTexture;
        this.disposeTexture = disposeTexture;
    }

    public TextureRegion getSubTexture() { return subTexture; }

    /**
     * The scale is kept, so after switching to a region of another size the drawn size changes.
     */
    public void setSubTexture(TextureRegion subTexture) { this.subTexture = subTexture; }

    public void setFiltering(int filtering) { this.filtering = filtering; }

    public float getWidth() { return subTexture == null ? 0f : subTexture.getFrame().getWidth(); }

    public float getHeight() { return subTexture == null ? 0f : subTexture.getFrame().getHeight(); }

    /**
     * Scales the region's size to the given one.
     */
    @Override
    public void setSize(float width, float height) {
        // E.g. a 32-wide region and setSize(64, …) give scaleX 2, while a zero-sized region leaves
        // the scale as it was.
        if (getWidth() > 0) setScaleX(width / getWidth());
        if (getHeight() > 0) setScaleY(height / getHeight());
    }

    @Override
    public boolean hitTest(float x, float y) {
        // Tests in local, unscaled coordinates against the region's frame size.
        return x >= 0 && y >= 0 && x < getWidth() && y < getHeight();
    }

    @Override
    protected void doDispose() {
        if (disposeTexture && subTexture != null) subTexture.getTexture().dispose();
    }
}
