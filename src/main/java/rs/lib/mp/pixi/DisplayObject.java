/*
 * Holds a node's position, pivot, scale, alpha, visibility and interaction flags, with parent and
 * stage links kept by DisplayContainer. updateTransform first runs doUpdateTransform when updates
 * are enabled, then composes its own scale-and-offset matrix with the parent's world transform.
 * Parents must therefore be updated before children, which DisplayContainer does. dispose runs
 * doDispose at most once.
 */
package rs.lib.mp.pixi;

/**
 * A node of the display tree. Its world transform, in Matrix's layout [a, c, tx, b, d, ty], maps
 * its local coordinates to the stage; x and y place its pivot point in the parent.
 */
public class DisplayObject {
    public String name;
    /**
     * Package-private: only DisplayContainer sets it, when adding or removing a child.
     */
    DisplayContainer parent;
    protected Stage stage;
    /**
     * Starts as the identity; updateTransform overwrites this same array, and getWorldTransform
     * hands it out without copying.
     */
    private final float[] worldTransform = {1f, 0f, 0f, 0f, 1f, 0f};
    private float x, y, pivotX, pivotY;
    private float scaleX = 1f, scaleY = 1f, alpha = 1f;
    private boolean visible = true, interactive, hit, updateEnabled, disposed;

    public float getX() { return x; }

    public void setX(float x) { this.x = x; }

    public float getY() { return y; }

    public void setY(float y) { this.y = y; }

    public float getScaleX() { return scaleX; }

    public void setScaleX(float scaleX) { this.scaleX = scaleX; }

    public float getScaleY() { return scaleY; }

    public void setScaleY(float scaleY) { this.scaleY = scaleY; }

    public float getPivotX() { return pivotX; }

    public void setPivotX(float pivotX) { this.pivotX = pivotX; }

    public float getPivotY() { return pivotY; }

    public void setPivotY(float pivotY) { this.pivotY = pivotY; }

    public float getAlpha() { return alpha; }

    public void setAlpha(float alpha) { this.alpha = alpha; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean isInteractive() { return interactive; }

    public void setInteractive(boolean interactive) { this.interactive = interactive; }

    public boolean isHit() { return hit; }

    public void setHit(boolean hit) { this.hit = hit; }

    public boolean isUpdateEnabled() { return updateEnabled; }

    public void setUpdateEnabled(boolean updateEnabled) { this.updateEnabled = updateEnabled; }

    public DisplayContainer getParent() { return parent; }

    public Stage getStage() { return stage; }

    /**
     * Sets only this object's stage, unlike setStageRoot.
     */
    public void setStage(Stage stage) { this.stage = stage; }

    public boolean isOnStage() { return stage != null; }

    /**
     * Sets the stage of this object and, for a container, of everything below it.
     */
    public void setStageRoot(Stage stage) {
        this.stage = stage;
    }

    /**
     * Stretches the object to the size, where it has one; a plain object has none.
     */
    public void setSize(float width, float height) {
    }

    public float[] getWorldTransform() { return worldTransform; }

    public boolean wantHitTest() { return true; }

    /**
     * Whether the local point lies on this object; a plain object has no area.
     */
    public boolean hitTest(float x, float y) { return false; }

    /**
     * Receives the touches that the interaction manager routes to this object.
     */
    public void motion(TouchEvent e) {
    }

    public void updateTransform() {
        // Runs before the matrix is built, so a hook such as ColorSkin's can move or scale the
        // object within the same frame.
        if (updateEnabled) doUpdateTransform();
        // There is no rotation or skew, because b and c are always 0 locally.
        float a = scaleX, b = 0f, c = 0f, d = scaleY;
        // The pivot lands on (x, y): with x 10, pivotX 5 and scaleX 2, tx is 0.
        float tx = x - (pivotX * a + pivotY * c);
        float ty = y - (pivotX * b + pivotY * d);
        if (parent != null) {
            float[] p = parent.getWorldTransform();
            float pa = p[0], pc = p[1], ptx = p[2], pb = p[3], pd = p[4], pty = p[5];
            // Multiplies parent by local; e.g. a parent with scale 1 at tx 100 turns local tx 0
            // into world tx 100.
            Matrix.INSTANCE.setTransform(worldTransform, pa * a + pc * b, pb * a + pd * b, pa * c + pc * d, pb * c + pd * d,
                    pa * tx + pc * ty + ptx, pb * tx + pd * ty + pty);
        } else {
            // A root's world matrix is its local one.
            Matrix.INSTANCE.setTransform(worldTransform, a, b, c, d, tx, ty);
        }
    }

    protected void doUpdateTransform() {
    }

    public boolean isDisposed() { return disposed; }

    public void dispose() {
        // Repeated calls do nothing.
        if (disposed) return;
        disposed = true;
        doDispose();
    }

    protected void doDispose() {
    }
}
