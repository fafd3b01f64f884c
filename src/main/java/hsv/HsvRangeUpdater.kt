package hsv

/**
 * Derives both bounds of an HsvRange from its tolerance, giving the same amount below and above.
 */
object HsvRangeUpdater {
    /**
     * Per tolerance step: hue in degrees, saturation in 0..1, value in 0..255. The steps are
     * chosen so that ColorKiller's initial tolerance, 50, gives its default thresholds 70, 0.15
     * and 70.
     */
    private val steps = floatArrayOf(1.4f, 0.003f, 1.4f)

    @JvmStatic
    fun update(range: HsvRange) {
        for (i in 0..2) {
            range.low[i] = range.tolerance * steps[i]
            range.high[i] = range.tolerance * steps[i]
        }
    }
}
