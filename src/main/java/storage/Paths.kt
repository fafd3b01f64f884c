package storage

/**
 * Paths of landscape content on the appdata server and in the app's appdata cache.
 */
object Paths {
    /**
     * The cache key of a file under the appdata cache, e.g. "default/summer".
     */
    fun appdataPath(path: String): String = path

    /**
     * A landscape's folder on the server: the last segment of its id, so it holds no slash.
     */
    fun serverPathFor(id: String): String = id.substringAfterLast('/')
}
