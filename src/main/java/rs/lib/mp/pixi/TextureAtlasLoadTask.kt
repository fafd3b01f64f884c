/*
 * Loads a texture atlas as a composite task: an image load and a .bin region-table load become the
 * children of an inner mainTask, found either from a path, with an optional folder name inserted,
 * or from two resource locators. When mainTask ends without error or cancel, a ManualTask is added
 * and the TextureAtlas is built on the renderer's thread, after which that ManualTask is marked
 * done. whenReady reports the atlas, or null when a load has not succeeded, and builds the atlas
 * itself if the posted step has not run yet.
 */
package rs.lib.mp.pixi

import platform.FolderNames
import platform.Log
import rs.lib.mp.fb.BinAtlas
import rs.lib.mp.fb.BinLoadTask
import rs.lib.mp.fb.FbLoader
import rs.lib.mp.resource.ResourceLocator
import rs.lib.mp.resource.UrlLocator
import rs.lib.mp.task.CompositeTask
import rs.lib.mp.task.ManualTask
import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskEvent

class TextureAtlasLoadTask : CompositeTask {
    private lateinit var renderer: Renderer
    private var path: String? = null
    private var filter = 1
    /**
     * -1 inserts no folder name into the path; any other value indexes FolderNames.names. This
     * field, scale and extraHeight are read only in doInit and createAtlas, so they must be set
     * before those run.
     */
    var folderIndex = -1
    var scale = 1f
    var extraHeight = -1
    private var imageExtension = "png"
    private var pngResourceLocator: ResourceLocator? = null
    private var binResourceLocator: ResourceLocator? = null
    private var pngPath: String? = null

    private lateinit var mainTask: CompositeTask

    lateinit var textureTask: TextureLoadTask
        private set

    private lateinit var binLoadTask: BinLoadTask

    lateinit var atlas: TextureAtlas
        private set

    /**
     * Runs once mainTask finishes; a cancelled or failed mainTask is only logged, and then no
     * atlas is built.
     */
    private val onMainTaskFinish = object : Task.OnFinishCallback {
        override fun onFinish(event: TaskEvent) {
            if (mainTask.isCancelled) return

            if (mainTask.getError() != null) {
                Log.log("TextureAtlasLoadTask error=${mainTask.getError()}, path=${getPath()}")
                return
            }
            // glTask is added before posting, so this task keeps an unfinished child until the
            // posted block calls done.
            val glTask = ManualTask()
            glTask.setName("TextureAtlasLoadTask, glTask")
            add(glTask)
            // The atlas is built on the renderer's thread; if this task is cancelled or disposed
            // first, glTask is never marked done.
            renderer.threadController.post {
                if (isCancelled) return@post
                if (isDisposed) return@post
                val binAtlas = binLoadTask.result as BinAtlas
                atlas = createAtlas(binAtlas)
                mainTask.remove(binLoadTask)
                glTask.done()
            }
        }
    }

    constructor(renderer: Renderer, path: String, filter: Int) : super() {
        this.renderer = renderer
        setName("TextureAtlasLoadTask, path=" + path)
        this.filter = filter
        setPath(path)
    }

    constructor(
        renderer: Renderer,
        pngResourceLocator: ResourceLocator,
        binResourceLocator: ResourceLocator,
        filter: Int
    ) : super() {
        this.renderer = renderer
        this.pngResourceLocator = pngResourceLocator
        this.binResourceLocator = binResourceLocator
        this.filter = filter
    }

    private fun createAtlas(binAtlas: BinAtlas): TextureAtlas {
        // Built once, by whenReady or by the posted block, whichever runs first.
        if (::atlas.isInitialized) return atlas
        val texture = textureTask.getTexture()
        texture.folderIndex = folderIndex
        texture.scale = scale
        texture.path = path
        return TextureAtlas(texture, binAtlas)
    }

    /**
     * Success returns the built atlas, and a bin or texture load that has not succeeded returns
     * null. Otherwise both loads succeeded but the posted step has not run, so the atlas is built
     * here, and createAtlas later returns this same instance.
     */
    private fun notifyReady(callback: ReadyCallback) {
        if (isSuccess()) {
            callback.onReady(atlas)
            return
        }
        if (!binLoadTask.isSuccess()) {
            callback.onReady(null)
            return
        }
        if (!textureTask.isSuccess()) {
            callback.onReady(null)
            return
        }
        val binAtlas = binLoadTask.result as BinAtlas
        atlas = createAtlas(binAtlas)
        mainTask.remove(binLoadTask)
        callback.onReady(atlas)
    }

    /**
     * A task whose doInit added no loads has nothing to free.
     */
    override fun doDispose() {
        if (!::textureTask.isInitialized) return
        if (isSuccess()) {
            atlas.dispose()
        }
        // Unfinished loads are cancelled before the texture is freed.
        if (!textureTask.isFinished()) {
            textureTask.cancel()
        }
        textureTask.getTexture().dispose()
        if (!binLoadTask.isFinished()) {
            binLoadTask.cancel()
        }
    }

    override fun doFinish(e: TaskEvent) {
        super.doFinish(e)
        if (PixiDebug.trace) {
            Log.log("TextureAtlasLoadTask.doFinish(), path=${this.path}, name=${getName()}")
        }
    }

    override fun doInit() {
        pngPath = null
        var path = this.path
        val localPngLocator = pngResourceLocator
        // Without a path or a png locator there is nothing to load, and no child task is added.
        if (path == null && localPngLocator == null) return

        // With the renderer already disposed, the task cancels instead of starting loads.
        if (renderer.isDisposed()) {
            cancel()
            return
        }
        val mainTask = CompositeTask()
        mainTask.setName("TextureAtlasLoadTask.mainTask")
        this.mainTask = mainTask

        // The folder name goes between the directory and the file name, e.g. "ui/icons" with
        // folder name F becomes "ui/F/icons", and "icons" becomes "F/icons".
        if (this.folderIndex != -1) {
            checkNotNull(path)
            var i = path.lastIndexOf("/")
            var prefix: String? = null
            if (i != -1) {
                prefix = path.substring(0, i)
                path = path.substring(i + 1)
            }
            path = FolderNames.names.get(folderIndex) + "/" + path
            if (prefix != null) {
                path = prefix + "/" + path
            }
        }
        if (path != null) {
            val ext = imageExtension
            // Only the png extension yields an image path; otherwise pngPath stays null and no
            // texture task is added.
            if ("png" == ext) {
                pngPath = path + ".png"
            }
            pngPath?.let {
                val textureLoadTask = TextureLoader.load(renderer, UrlLocator(it))
                textureLoadTask.setFilter(filter)
                textureLoadTask.setExtraHeight(extraHeight)
                textureTask = textureLoadTask
                mainTask.add(textureTask)
            }
            // Both files share the base path, differing only in the .png and .bin suffix.
            val binPath = path + ".bin"
            val binTask = FbLoader.load(
                UrlLocator(binPath),
                "FbTextureAtlas"
            )
            mainTask.add(binTask)
            binLoadTask = binTask
        } else if (localPngLocator != null) {
            setName("TextureAtlasLoadTask, pngResourceId=$localPngLocator")
            val textureLoadTask = TextureLoader.load(renderer, localPngLocator)
            textureLoadTask.setFilter(filter)
            textureLoadTask.setExtraHeight(extraHeight)
            textureTask = textureLoadTask
            mainTask.add(textureTask)

            // The locator constructor sets both locators, so this check expects the bin locator
            // whenever a png locator exists.
            val binLocator = checkNotNull(binResourceLocator)
            val binTask = FbLoader.load(
                binLocator,
                "FbTextureAtlas"
            )
            mainTask.add(binTask)
            binLoadTask = binTask
        }
        // The callback is attached after both children are added, and then mainTask becomes a
        // child of this task.
        mainTask.onFinishCallback = onMainTaskFinish
        add(mainTask)
    }

    fun getPath(): String? {
        return path
    }

    fun setPath(path: String?) {
        this.path = path
        setName("TextureAtlasLoadTask, path=" + path)
    }

    /**
     * Answers at once with the current state rather than waiting, so a call made before the loads
     * finish gets null.
     */
    fun whenReady(callback: ReadyCallback) {
        notifyReady(callback)
    }

    interface ReadyCallback {
        fun onReady(atlas: TextureAtlas?)
    }
}
