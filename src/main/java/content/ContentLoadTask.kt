/*
 * Chains two tasks inside the SpriteTreeTask. A SpriteTreeLoadTask fetches and unpacks the season
 * archive. Only after it succeeds is a SpriteTreeDiskLoadTask added, which reads the unpacked
 * files and sets spriteTree. A failed download adds no disk task and does not dispatch
 * onDownloaded.
 */
package content

import app.sprite.SpriteTreeLoadTask
import download.LocalFile
import java.io.File
import platform.AndroidContextHolder
import rs.lib.mp.event.EventDispatcher
import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.SpriteTreeDiskLoadTask
import rs.lib.mp.pixi.SpriteTreeTask

/**
 * Loads a season of a server landscape: downloads "<serverRoot>/<seasonId>.zip" into the folder
 * relativePath of the app's cache, unless its files are unpacked already, then loads the sprite
 * tree that SpriteTreeLoadTask unpacked into the app's files. onDownloaded is dispatched once the
 * files are in place.
 */
class ContentLoadTask(
    renderer: Renderer,
    private val seasonId: String,
    private val version: Int,
    private val serverRoot: String,
    private val relativePath: String
) : SpriteTreeTask(renderer) {
    /**
     * Passed on to SpriteTreeDiskLoadTask; it is read only when the download has finished.
     */
    var filter = 1

    val onDownloaded = EventDispatcher<Any>()

    override fun doInit() {
        val context = AndroidContextHolder.instance.context()
        val dir = LocalFile(context.cacheDir, relativePath)
        val downloadTask = SpriteTreeLoadTask(seasonId, version, "$serverRoot/$seasonId.zip", dir)
        downloadTask.onFinishCallbackFun = {
            if (downloadTask.isSuccess) {
                onDownloaded.dispatch(this)
                // The files are read from the app's files dir under the download task's base name,
                // not from the cache folder the archive was downloaded into.
                val diskTask = SpriteTreeDiskLoadTask(renderer, File(context.filesDir, downloadTask.baseName).path, filter)
                diskTask.onFinishCallbackFun = { spriteTree = diskTask.spriteTree }
                add(diskTask)
            }
        }
        add(downloadTask)
    }
}
