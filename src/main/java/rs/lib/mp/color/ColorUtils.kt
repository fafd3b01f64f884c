/*
 * Converts packed 0xRRGGBB colours into the four-float vectors that createVector makes.
 */
package rs.lib.mp.color

object ColorUtils {
    /**
     * A colour as red, green, blue and alpha, each 0..1.
     */
    fun createVector(): FloatArray = floatArrayOf(0f, 0f, 0f, 1f)

    fun setColor(v: FloatArray, color: Int, alpha: Float) {
        // E.g. 0x2196f3 gives 33/255, 150/255 and 243/255; bits above the lowest 24 are dropped.
        v[0] = ((color shr 16) and 0xff) / 255f
        v[1] = ((color shr 8) and 0xff) / 255f
        v[2] = (color and 0xff) / 255f
        v[3] = alpha
    }
}
