/*
 * Keeps two bitmaps as children, the container at the back and the icon on top. Each setter swaps
 * the old bitmap out and invalidates; doValidate then sizes the control and centres the icon.
 */
package controls;

import rs.lib.mp.gl.ui.Control;
import rs.lib.mp.pixi.Bitmap2;

/**
 * A refresh icon centred in a round container; the control takes the container's size.
 */
public class RefreshIcon extends Control {
    private Bitmap2 containerBitmap, iconBitmap;

    public Bitmap2 getContainerBitmap() { return containerBitmap; }

    public void setContainerBitmap(Bitmap2 bitmap) {
        if (containerBitmap != null) removeChild(containerBitmap);
        containerBitmap = bitmap;
        // Index 0 keeps the container behind the icon, whichever setter runs first.
        addChildAt(bitmap, 0);
        invalidate();
    }

    public Bitmap2 getIconBitmap() { return iconBitmap; }

    public void setIconBitmap(Bitmap2 bitmap) {
        if (iconBitmap != null) removeChild(iconBitmap);
        iconBitmap = bitmap;
        addChild(bitmap);
        invalidate();
    }

    @Override
    protected void doValidate() {
        // Example: a 48x48 container and a 24x24 icon put the icon at 12,12. Without a container
        // the control keeps its own size, and the icon is centred within it.
        if (containerBitmap != null) setSize(containerBitmap.getWidth(), containerBitmap.getHeight());
        if (iconBitmap != null) {
            iconBitmap.setX((getWidth() - iconBitmap.getWidth()) / 2f);
            iconBitmap.setY((getHeight() - iconBitmap.getHeight()) / 2f);
        }
    }
}
