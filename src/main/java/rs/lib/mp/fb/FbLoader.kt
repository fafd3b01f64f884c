/*
 * Only constructs a BinLoadTask; the loading runs when that task's doStart is called.
 */
package rs.lib.mp.fb

import rs.lib.mp.resource.ResourceLocator

object FbLoader {
    /**
     * type is the root table of the file: "FbTextureAtlas" or "FbDisplayObject".
     */
    @JvmStatic
    fun load(locator: ResourceLocator, type: String): BinLoadTask = BinLoadTask(locator, type)
}
