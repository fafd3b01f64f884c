/*
 * Only tolerance is set on construction; low and high stay zero until HsvRangeUpdater.update fills
 * them.
 */
package hsv

/**
 * How far, per channel (hue, saturation, value), a colour may lie below (low) and above (high)
 * a touched colour and still count as the same colour; HsvRangeUpdater sets both from the
 * tolerance.
 */
class HsvRange(var tolerance: Int) {
    val low = FloatArray(3)
    val high = FloatArray(3)
}
