package rs.lib.mp.resource

import platform.AndroidContextHolder
import java.io.File
import java.io.InputStream
import java.net.URL

/**
 * "http://" and "https://" URLs are read from the network, absolute paths from the disk, and
 * "assets://path" or a relative path from the app's assets.
 */
class UrlLocator(val url: String) : ResourceLocator {
    override fun openStream(): InputStream = when {
        url.startsWith("http://") || url.startsWith("https://") -> URL(url).openStream()
        url.startsWith("/") -> File(url).inputStream()
        else -> AndroidContextHolder.instance.context().assets.open(url.removePrefix("assets://"))
    }

    /**
     * The URL string itself, which TextureFileTask puts in task names, error messages and the
     * texture path.
     */
    override fun toString(): String = url
}
