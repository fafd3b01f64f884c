/*
 * Source of a resource's bytes; each openStream call hands the caller a stream to close, as
 * TextureFileTask does with try-with-resources.
 */
package rs.lib.mp.resource

import java.io.InputStream

/**
 * Where a resource's bytes come from.
 */
interface ResourceLocator {
    fun openStream(): InputStream
}
