/*
 * Indexes the named frames of a binary atlas over one shared texture and builds TextureRegion or
 * Bitmap2 objects from them, by exact name or by name prefix. The constructor reads every region
 * once into a map. Each lookup makes a new TextureRegion over the same texture, and dispose frees
 * that texture, which every handed-out region shares.
 */
package rs.lib.mp.pixi

import platform.Debug
import rs.lib.mp.fb.BinAtlas

class TextureAtlas(val texture: Texture, atlas: BinAtlas) {
    /**
     * Keyed by region name, in read order; a later region with the same name replaces the earlier
     * one.
     */
    private val regions: MutableMap<String, TextureFrame> = LinkedHashMap()

    init {
        val regionCount = atlas.regionCount()
        for (regionIndex in 0 until regionCount) {
            val region = atlas.region(regionIndex)
            // Coordinates arrive as strings; a missing, empty or non-numeric value becomes 0.
            val frame = TextureFrame(
                parseIntOrZero(region.x()),
                parseIntOrZero(region.y()),
                parseIntOrZero(region.width()),
                parseIntOrZero(region.height())
            )
            val nativeWidth = region.nativeWidth()
            val nativeHeight = region.nativeHeight()
            // Native size is set only when both values are present; otherwise the frame keeps its
            // defaults.
            if (nativeWidth != null && nativeHeight != null) {
                frame.nativeWidth = parseIntOrZero(nativeWidth)
                frame.nativeHeight = parseIntOrZero(nativeHeight)
            }
            regions[region.name()] = frame
        }
    }

    fun requireBitmap(name: String): Bitmap2 {
        return checkNotNull(createBitmap(name))
    }

    fun createBitmap(name: String): Bitmap2? {
        val region = getRegion(name) ?: return null
        val bmp = Bitmap2(region)
        bmp.name = name
        return bmp
    }

    /**
     * A missing name throws in beta builds and returns null otherwise, so outside beta
     * requireBitmap fails through checkNotNull instead.
     */
    fun getRegion(name: String): TextureRegion? {
        val frame = regions[name]
        if (frame == null) {
            if (Debug.isBeta) {
                throw RuntimeException("BETA, region not found, name=$name")
            }
            return null
        }
        return TextureRegion(texture, frame)
    }

    fun getRegions(prefix: String) = collectRegions(prefix)

    /**
     * When list is given, matches are appended to it, and the returned array also holds its
     * earlier items.
     */
    fun collectRegions(prefix: String = "", list: ArrayList<TextureRegion>? = null): Array<TextureRegion> {
        val result = list ?: ArrayList<TextureRegion>()
        val names = findNames(prefix)
        for (fullName in names) {
            val possibleRegion = getRegion(fullName)
            possibleRegion?.let {
                result.add(it)
            }
        }
        return result.toTypedArray()
    }

    fun dispose() {
        texture.dispose()
    }

    fun findNames(prefix: String): List<String> {
        val result = ArrayList<String>()
        for (name in regions.keys) {
            // Case-insensitive starts-with test; an empty prefix matches every name, e.g. prefix
            // "Run" matches "run_01".
            if (name.indexOf(prefix, 0, true) == 0) {
                result.add(name)
            }
        }
        // Sorting compares the names as text, ignoring case, so "frame10" comes before "frame2".
        result.sortWith(CaseInsensitiveComparator())
        return result
    }

    fun getFrame(name: String): TextureFrame? {
        return regions[name]
    }

    private class CaseInsensitiveComparator :
        Comparator<String?> {
        override fun compare(a: String?, b: String?): Int {
            if (a == null && b == null) return 0
            if (a == null) return -1
            if (b == null) return 1
            return a.compareTo(b, true)
        }
    }

    /**
     * Any parse failure, including a value beyond Int range, is swallowed and gives 0.
     */
    fun parseIntOrZero(s: String?): Int {
        var r = 0
        if (s != null && "" != s) {
            try {
                r = s.toInt()
            } catch (e: NumberFormatException) {
            }
        }
        return r
    }
}
