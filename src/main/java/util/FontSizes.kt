/*
 * Converts a float size to a whole-pixel font size; negative sizes truncate toward zero, so -1.5
 * gives -1.
 */
package util

object FontSizes {
    /**
     * Whole pixels, rounded down: 37.5 gives 37.
     */
    fun toFontSize(size: Float): Int = size.toInt()
}
