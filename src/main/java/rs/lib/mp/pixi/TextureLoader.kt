/*
 * Makes texture tasks that read through a ResourceLocator; the tasks are returned unstarted, so
 * the caller must start them.
 */
package rs.lib.mp.pixi

import rs.lib.mp.resource.ResourceLocator
import rs.lib.mp.resource.UrlLocator

class TextureLoader {
    /**
     * The path is read as a UrlLocator reads it.
     */
    fun createTextureTask(renderer: Renderer, path: String): TextureFileTask = TextureFileTask(renderer, UrlLocator(path))

    companion object {
        // One shared instance; the class keeps no state.
        val instance = TextureLoader()

        fun load(renderer: Renderer, locator: ResourceLocator): TextureLoadTask = TextureFileTask(renderer, locator)
    }
}
