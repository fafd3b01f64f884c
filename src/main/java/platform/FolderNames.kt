/*
 * Index i of names matches scale i, so 3 is xhdpi at scale 2; an index outside 0..4 throws.
 */
package platform

/**
 * Quality folders of the art, by folder index, and the pixel scale of each.
 */
object FolderNames {
    val names = listOf("ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi")

    private val scales = floatArrayOf(0.75f, 1f, 1.5f, 2f, 3f)

    fun getScale(folderIndex: Int): Float = scales[folderIndex]
}
