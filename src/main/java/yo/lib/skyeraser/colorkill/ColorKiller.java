/*
 * Erases colour regions from a bitmap through the native "hsv" library, which is loaded when the
 * class loads. The constructor pushes default hue, saturation and value thresholds to the native
 * side. setTolerance pushes per-channel low and high bounds taken from an HsvRange. killColorAt
 * passes one touched pixel to the native processHsv, which writes into the result bitmap, then
 * optionally erases the mask's pixels from the result. The source and result bitmaps must both be
 * set first, and only the source is checked for null.
 */
package yo.lib.skyeraser.colorkill;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import hsv.HsvRangeUpdater;
import hsv.HsvRange;

public class ColorKiller {
    private final int mode;
    private Bitmap sourceBitmap, resultBitmap;
    private Bitmap maskBitmap;
    private float hueThreshold = 70.0f;
    private float saturationThreshold = 0.15f;
    private float valueThreshold = 70.0f;

    /**
     * Starting tolerance for hsvRange. Its bounds reach native code only when setTolerance is
     * called, not at construction.
     */
    private int range = 50;
    private HsvRange hsvRange = new HsvRange(range);
    static {
        System.loadLibrary("hsv");
    }

    public ColorKiller(int mode) {
        this.mode = mode;
        applyThresholds();
    }

    private void applyThresholds() {
        updateThresholdValues(getHueThreshold(), getSaturationThreshold(), getValueThreshold());
    }

    public boolean killColorAt(float eventX, float eventY) {
        if ( sourceBitmap == null )
            return false;
        int height = sourceBitmap.getHeight();
        int width = sourceBitmap.getWidth();
        // The touch axes are swapped: x is the row, checked against height, and y is the column,
        // checked against width. A touch at eventX 10, eventY 200 gives row 200 and column 10.
        int x = (int)eventY;
        int y = (int)eventX;
        if (x < 0 || x >= height
                || y < 0 || y >= width) {
            return false;
        }
        // No background bitmap is passed, so only the result bitmap receives output.
        processHsv(sourceBitmap, resultBitmap, null, x, y, mode);
        if (maskBitmap != null) {
            Canvas canvas = new Canvas(resultBitmap);
            Paint paint = new Paint();
            // Wherever the mask has opaque pixels, drawing it at the origin clears the result's
            // pixels at the same positions.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));//DST_OUT for erasing
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
        }
        return true;
    }

    private native void updateThresholdValues(float hue, float saturation, float value);

    private native void processHsv(Bitmap sourceBitmap, Bitmap resultBitmap_fg, Bitmap resultBitmap_bg, int y, int x, int mode);

    public float getHueThreshold() {
        return hueThreshold;
    }

    public float getSaturationThreshold() {
        return saturationThreshold;
    }

    public float getValueThreshold() {
        return valueThreshold;
    }

    /**
     * Recycles the bitmap given to setMaskBitmap, so the caller must not use it afterwards.
     */
    public void releaseMask() {
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    public void setMaskBitmap(Bitmap bitmap) {
        maskBitmap = bitmap;
    }

    public void setResultBitmap(Bitmap bitmap) {
        resultBitmap = bitmap;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    /**
     * Sets the tolerance, lets HsvRangeUpdater recompute the range, then sends the low and high
     * bound of each of channels 0 to 2 to native code.
     */
    public void setTolerance(int newTolerance) {
        hsvRange.setTolerance(newTolerance);
        HsvRangeUpdater.update(hsvRange);
        updateHSVThresholds(
                hsvRange.getLow()[0],
                hsvRange.getHigh()[0],
                hsvRange.getLow()[1],
                hsvRange.getHigh()[1],
                hsvRange.getLow()[2],
                hsvRange.getHigh()[2]
        );
    }

    private native void updateHSVThresholds(float low0, float high0, float low1, float high1, float low2, float high2);
}
