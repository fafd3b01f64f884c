package font

/**
 * A font family and a size in pixels.
 */
class FontStyle(val family: String, val size: Int)
