/*
 * Cuts only the last extension: "a.b.png" gives "a.b".
 */
package download

/**
 * Reads the versioned base name, such as "trees_5", from a file name such as "trees_5.png".
 */
object FileNameParser {
    /**
     * Null when the name has no extension.
     */
    @JvmStatic
    fun parseVersion(name: String): String? {
        val i = name.lastIndexOf('.')
        return if (i == -1) null else name.substring(0, i)
    }
}
