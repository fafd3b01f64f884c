/*
 * Loads a season-specific sprite tree, either from app assets or through a server content
 * download, and shows its root inside this book's display container. Loads are started by
 * doCreatePreloadTask, updateSeasonLoading or reloadSeason, which all go through
 * createSeasonLoadTask and record the task in seasonLoadTask and its target in loadingSeasonId.
 * When the task finishes, onSeasonLoadFinish clears that pair, disposes the old tree, keeps the
 * new one and attaches it if the book is attached. While no tree is shown and isLandRole is true,
 * a sky stub stands in below the horizon; it is removed at once or after a fade-in timer raises
 * the tree's alpha to 1. After a GL context restore, the season is loaded again right away, or on
 * the next attach if the book is detached.
 */
package yo.lib.gl.stage.landscape.parts

import cache.FileCache
import content.ContentLoadTask
import platform.CrashReporter
import platform.Debug
import platform.Log
import platform.Threads
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.DisplayContainer
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.SpriteTree
import rs.lib.mp.pixi.SpriteTreeDiskLoadTask
import rs.lib.mp.pixi.SpriteTreeTask
import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskEvent
import rs.lib.mp.task.TimeoutTask
import season.SeasonFiles
import storage.Paths
import rs.lib.mp.timing.FadeTimer
import yo.lib.gl.stage.landscape.LandscapeStubOfSky
import yo.lib.mp.gl.landscape.core.Landscape

open class SpriteTreeSeasonBook : SeasonBook {
    companion object {
        /**
         * Chooses which task createSeasonLoadTask builds; a fileResidence outside these two values
         * makes that method throw.
         */
        const val RESIDENCE_ASSETS = 1

        const val RESIDENCE_SERVER = 2
    }

    var fileResidence = RESIDENCE_ASSETS

    var fileVersionIndex = 0

    /**
     * Used in string concatenation to build the server root, the local content path and the
     * used-file path, so it must be set before any of those paths are built.
     */
    var serverPath: String? = null

    /**
     * When true, a sky stub is placed whenever the book attaches without a season tree or reloads.
     */
    protected var isLandRole = true

    protected var seasonAttached = false

    protected var seasonSpriteTree: SpriteTree? = null

    /**
     * Set when the context is restored while detached, so that doAttach reloads instead of reusing
     * the existing tree.
     */
    private var isGlContextRestorePending = false

    /**
     * Set by the start signal and reset on finish; a finish without a recorded start is only
     * logged.
     */
    private var isSeasonLoadStarted = false

    private var landscapeStub: LandscapeStubOfSky? = null

    /**
     * Season id of the pending load, set just before each load task is created and cleared in
     * applyFinishedLoad; updateSeasonLoading compares it with the wanted id so it does not restart
     * a load already on its way.
     */
    private var loadingSeasonId: String? = null

    /**
     * Alpha of the season container while it fades in
     */
    private var seasonAlpha = 0F

    private var seasonFadeInTimer: FadeTimer? = null

    private var seasonLoadTask: SpriteTreeTask? = null

    constructor(path: String) : super(path)

    constructor(path: String, assetsDir: String?) : super(path, assetsDir)

    /**
     * Reloads at once if attached, otherwise defers the reload to the next doAttach through
     * isGlContextRestorePending.
     */
    private val onGlContextRestored = EventListener<Any> {
        if (isAttached) {
            reloadSeason()
        } else {
            isGlContextRestorePending = true
        }
    }

    /**
     * Throws if a stub already exists, so callers check landscapeStub first. The stub spans from
     * the horizon to the view bottom; for example, a view height of 800 and skyLevel 300 give
     * height 500 and y = 300 - vectorScale.
     */
    private fun attachLandscapeStub() {
        if (landscapeStub != null) throw RuntimeException("landscapeStub is not null")
        val stub = LandscapeStubOfSky(view)
        val skyLevel = view.skyHorizonLevel
        (dob as DisplayContainer).addChild(stub)
        /** some offset is required */
        stub.y = skyLevel - 1 * vectorScale
        stub.width = view.width
        stub.height = view.height - skyLevel
        landscapeStub = stub
    }

    /**
     * Attaches what was loaded by seasonLoadTask and fades in new part.
     */
    private fun attachSeason() {
        seasonAttached = true
        val spriteTree = checkNotNull(seasonSpriteTree)
        val spriteTreeRoot = checkNotNull(spriteTree.root)
        (dob as DisplayContainer).addChild(spriteTreeRoot)
        // The root becomes the custom container, which reflectSeasonAlpha and detachSeason then
        // act on.
        setContainer(spriteTreeRoot)
        if (landscapeStub != null) {
            // fade in only if needed.
            fadeInSeason()
        }
        doAfterAttachSeason()
    }

    /**
     * Loads from app assets.
     */
    private fun createAssetsLoadTask(renderer: Renderer, seasonId: String): SpriteTreeTask {
        val url = resolveAssetsUrlForSeasonId(seasonId)
        return SpriteTreeDiskLoadTask(renderer, url, 4)
    }

    private fun createDownloadTask(renderer: Renderer, seasonId: String): SpriteTreeTask {
        val serverRoot = "http://appdata.weather.example/landscape/" + serverPath
        // Local path of the downloaded season; its last segment is the season id, which
        // mainMarkUsedFiles requires to be a known season name.
        val contentPath = Paths.appdataPath(serverPath + "/" + seasonId)
        val relativePath = "appdata/landscape/" + serverPath
        val result = ContentLoadTask(renderer, seasonId, fileVersionIndex, serverRoot, relativePath)
        result.filter = 12
        // Once the download completes, the season's files are marked as used in the file cache.
        result.onDownloaded.addOnce(EventListener<Any> { mainMarkUsedFiles(contentPath) })
        result.onStartSignal.addOnce(EventListener<Event> { landscape.contentLoadTaskStart(result) })
        return result
    }

    private fun createSeasonLoadTask(renderer: Renderer, spriteTreeId: String): SpriteTreeTask {

        val result = when (fileResidence) {

            RESIDENCE_ASSETS -> this.createAssetsLoadTask(renderer, spriteTreeId)

            RESIDENCE_SERVER -> this.createDownloadTask(renderer, spriteTreeId)
            else -> throw IllegalStateException("Unexpected fileResidence=$fileResidence")
        }

        // Both hooks are removed again in applyFinishedLoad or doDispose, so a finished or abandoned
        // task no longer calls back into this book.
        result.onStartSignal.add(onSeasonLoadStart)

        result.onFinishCallback = onSeasonLoadFinish
        return result
    }

    private fun detachLandscapeStub() {
        val dobInstance = dob as DisplayContainer
        // Requires a stub to exist; it is removed from the container and disposed.
        val stub = checkNotNull(landscapeStub)
        dobInstance.removeChild(stub)
        stub.dispose()
        landscapeStub = null
    }

    private fun detachSeason() {
        seasonAttached = false
        doBeforeDetachSeason()

        // A fade still in progress is stopped and unhooked, so onFadeTick can no longer touch the
        // container being detached.
        if (seasonFadeInTimer != null) {
            this.seasonFadeInTimer!!.stop()
            this.seasonFadeInTimer!!.onTick.remove(onFadeTick)
        }
        seasonFadeInTimer = null

        if (customContainer != null) {
            val dobInstance = dob as DisplayContainer
            // The container is removed only while it is still a child of this book's display
            // object.
            if (customContainer!!.parent === dobInstance) {
                dobInstance.removeChild(customContainer!!)
            }
        }
        // A fresh empty container replaces the detached tree root.
        setContainer(DisplayContainer())
    }

    private fun mainMarkUsedFiles(filePath: String) {
        // the season name follows the last slash
        val slashIndex = filePath.lastIndexOf("/")
        check(slashIndex != -1) { "slash missing in path" }
        // Everything after the last slash must be a season name. For example, "x/y/winter" yields
        // "winter".
        val seasonName = filePath.substring(slashIndex + 1)

        // A failed check records the season and path as crash fields before throwing.
        if (!SeasonFiles.names.contains(seasonName)) {
            CrashReporter.setField("season", seasonName)
            CrashReporter.setField("filePath", filePath)
            throw IllegalStateException("File name is not a season")
        }

        // 12 hours or 7 days, in ms
        val lifetime = if (Debug.enabled) 43200000L else 604800000L
        // Debug builds use the shorter lifetime.
        FileCache.getInstance().markUsed(filePath, lifetime)
    }

    private fun markUsedFiles() {

        // Nothing has been loaded yet, so there is nothing to mark.
        if (seasonId == null) return

        val filePath = Paths.appdataPath(serverPath + "/" + seasonId)

        // Marking runs on the main thread and is skipped if the book was disposed before the post
        // ran.
        Threads.mainThread().post { if (!isDisposed) mainMarkUsedFiles(filePath) }
    }

    private val onFadeTick = object : EventListener<Event> {
        override fun onEvent(value: Event) {
            val timer = checkNotNull(seasonFadeInTimer)
            // increment seasonAlpha until it becomes 1
            seasonAlpha += timer.getDelta() / 600f
            // Alpha is clamped to 1, the timer is stopped and unhooked, and the stub under the
            // tree is removed.
            if (seasonAlpha > 1) {
                seasonAlpha = 1.0f
                timer.stop()
                timer.onTick.remove(this)
                // done fading, delete stub
                seasonFadeInTimer = null
                if (landscapeStub != null) {
                    detachLandscapeStub()
                }
            }
            reflectSeasonAlpha()
        }
    }

    private val onSeasonLoadStart = EventListener<Event> {
        isSeasonLoadStarted = true

        if (isDisposed) {
            CrashReporter.report(IllegalStateException("SpriteTreeSeasonBook LoadTask.onStartSignal(), but part disposed"))
        } else {
            landscape.notifyOnSeasonLoadStart()
        }
    }

    private val onSeasonLoadFinish = object : Task.OnFinishCallback {
        override fun onFinish(event: TaskEvent) {
            if (!isSeasonLoadStarted) {
                Log.info("Season load start is not recorded, path=" + path)
            }
            isSeasonLoadStarted = false
            // The load result is applied before the landscape is told that loading finished.
            applyFinishedLoad()
            landscape.notifyOnSeasonLoadFinish()
        }

        private fun applyFinishedLoad() {
            val task = checkNotNull(seasonLoadTask)
            // The task must have started and must no longer be running when its finish callback
            // arrives.
            if (task.isRunning) throw IllegalStateException("seasonLoadTask is running")
            if (!task.isStarted) throw IllegalStateException("seasonLoadTask was not started")
            val loadedSeasonId = loadingSeasonId
                ?: throw IllegalStateException("SeasonBook, loadingSeasonId is null, skipped, this=$this")
            // Hooks and the pending pair are cleared before the success check, so a failed or
            // cancelled load leaves nothing pending and a new load can start.
            task.onStartSignal.remove(onSeasonLoadStart)
            task.onFinishCallback = null
            seasonLoadTask = null
            loadingSeasonId = null

            if (!task.isSuccess) {
                return
            }

            // A tree loaded after disposal has no owner, so it is disposed here.
            if (isDisposed) {
                checkNotNull(task.spriteTree).dispose()
                // book disposed
                return
            }

            seasonId = loadedSeasonId
            // The old season is detached before its tree is disposed, so nothing displayed still
            // belongs to a disposed tree.
            if (isAttached) {
                detachSeason()
            }
            if (seasonSpriteTree != null) seasonSpriteTree!!.dispose()

            seasonSpriteTree = task.spriteTree
            val info = landscape.requireInfo()

            if (seasonSpriteTree == null) {
                throw IllegalStateException("spriteTree is null, loadedSeasonId=" + loadedSeasonId
                        + ", landscape=" + info.id + ", task.error=" + task.error + ", task.isSuccess=" + task.isSuccess + ", task.isCancelled=" + task.isCancelled)
            }

            if (isAttached) {
                attachSeason()
            }
        }
    }

    private fun reflectSeasonAlpha() {
        // Requires a custom container, which attachSeason sets.
        val container = checkNotNull(this.customContainer)
        container.alpha = this.seasonAlpha
    }

    /**
     * Detaches season and starts loading it again.
     */
    private fun reloadSeason() {
        // Unlike updateSeasonLoading, this always starts a new load, even for the season that is
        // already shown.
        if (this.customContainer != null) {
            this.detachSeason()
        }
        if (this.landscapeStub == null && this.isLandRole) {
            this.attachLandscapeStub()
        }
        // A load in flight is cancelled before the new one replaces it in seasonLoadTask.
        if (seasonLoadTask != null) {
            seasonLoadTask!!.cancel()
        }
        val seasonId = resolveSeasonId()
        loadingSeasonId = seasonId
        val seasonLoadTask = this.createSeasonLoadTask(renderer, seasonId)
        seasonLoadTask.start()
        this.seasonLoadTask = seasonLoadTask
    }

    private fun resolveAssetsUrlForSeasonId(seasonId: String?): String {
        // The book's own assetsDir takes precedence over the landscape's.
        val assetsRoot = "assets://" + (assetsDir ?: landscape.assetsDir)
        return assetsRoot + "/" + seasonId
    }

    private fun updateSeasonLoading() {
        // Cases: the wanted id is already loading, so nothing happens; another id is loading, so
        // it is cancelled; the wanted id is already shown, so the method stops there. For example,
        // showing "winter" while "spring" loads and "winter" is wanted cancels "spring" and
        // returns.
        val seasonId = resolveSeasonId()
        val loadingId = loadingSeasonId
        if (loadingId != null) {
            if (loadingId == seasonId) {
                // already on the way
                return
            }
            // cancel current loading task
            val loadingTask = checkNotNull(seasonLoadTask)
            loadingTask.cancel()
            seasonLoadTask = null
        }
        if (this.seasonId == seasonId) {
            // already fit
            return
        }
        // start new a part load task
        if (seasonLoadTask != null) {
            throw IllegalStateException("seasonLoadTask is not null, seasonId=" + seasonId)
        }
        loadingSeasonId = seasonId
        val loadTask = this.createSeasonLoadTask(renderer, seasonId)
        loadTask.start()
        this.seasonLoadTask = loadTask
    }

    override fun buildDobForKey(key: String?): DisplayObject? {
        // Requires the book to be attached; a null key yields null, and any other key needs a
        // loaded tree.
        if (!isAttached) throw IllegalStateException("SeasonBook is not attached")
        return if (key == null) {
            null
        } else {
            checkNotNull(this.seasonSpriteTree).buildDob(key)
        }
    }

    override fun doAttach() {
        // A pending context restore takes priority over reusing the current tree.
        if (isGlContextRestorePending) {
            isGlContextRestorePending = false
            reloadSeason()
            return
        }
        // With no tree yet, only the stub is shown; the tree attaches when its load finishes.
        if (seasonSpriteTree == null) {
            if (isLandRole) {
                attachLandscapeStub()
            }
            return
        }
        val spriteTreeRoot = this.seasonSpriteTree!!.root
        if (spriteTreeRoot == null) {
            throw IllegalStateException("SeasonBook.doAttach(), spriteTree.getRoot() is null, skipped, seasonId=" + seasonId + ", path=" + this.path)
        } else {
            attachSeason()
            // After showing the current tree, checks whether the season changed while the book was
            // detached.
            updateSeasonLoading()
        }
    }

    /**
     * The load task is created and recorded but not started here; it is returned wrapped in a
     * TimeoutTask for whoever runs the preload.
     */
    override fun doCreatePreloadTask(): Task? {
        val id = resolveSeasonId()
        if (seasonLoadTask != null) {
            throw IllegalStateException("seasonLoadTask is not null, seasonId=" + id)
        }
        loadingSeasonId = id
        val loadTask = this.createSeasonLoadTask(renderer, id)
        this.seasonLoadTask = loadTask
        val task = TimeoutTask(2000, loadTask)
        task.setName("SpriteTreeSeasonBook.doCreatePreloadTask, timeoutTask")
        return task
    }

    override fun doDetach() {
        if (landscapeStub != null) {
            detachLandscapeStub()
        }
        detachSeason()
    }

    override fun doDispose() {
        // A running task is cancelled; a finished one only has its hooks removed so it cannot call
        // back into the disposed book.
        renderer.onContextRestored.remove(this.onGlContextRestored)

        if (this.seasonLoadTask != null) {
            // If landscape is in process of loading we need to abort this process.
            val task = this.seasonLoadTask!!
            Log.debug("seasonLoadTask.isRunning()=" + task.isRunning)

            if (task.isRunning) {
                task.cancel()
            } else {
                // Shouldn't this be done in onFinish callback?
                // requires more research
                task.onStartSignal.remove(this.onSeasonLoadStart)
                task.onFinishCallback = null
            }
            seasonLoadTask =null
        }

        // Frees the tree, then stops and unhooks any fade in progress.
        seasonSpriteTree?.dispose()

        seasonSpriteTree = null

        seasonFadeInTimer?.stop()

        seasonFadeInTimer?.onTick?.remove(onFadeTick)

        seasonFadeInTimer =null

        super.doDispose()
    }

    override fun doHalfDayTick() {
        // Refreshes the file-cache mark for the current season twice a day.
        markUsedFiles()
    }

    override fun doInit() {
        renderer.onContextRestored.add(onGlContextRestored)
    }

    override fun doPossibleSeasonChange() {
        updateSeasonLoading()
    }

    protected fun doAfterAttachSeason() {
    }

    protected fun doBeforeDetachSeason() {
    }

    fun fadeInSeason() {
        val stage = checkNotNull(landscape.stage)
        val renderer = stage.renderer
        // With animation disabled, the stub is removed and the tree is shown at full alpha at
        // once.
        if (renderer.isAnimationDisabled()) {
            if (landscapeStub != null) detachLandscapeStub()
            seasonAlpha = 1f
            reflectSeasonAlpha()
            return
        }
        // The tree starts fully transparent over the stub.
        seasonAlpha = 0f
        reflectSeasonAlpha()
        // A leftover timer is only reported; the new timer replaces it in seasonFadeInTimer.
        if (seasonFadeInTimer != null) {
            CrashReporter.report(IllegalStateException("seasonFadeInTimer != null"))
        }
        val timer = FadeTimer(16)
        timer.onTick.add(onFadeTick)
        timer.start()
        seasonFadeInTimer = timer
    }

    override fun getHasCustomContainer(): Boolean {
        return this.customContainer != null
    }

    /**
     * Switches loading to the server and derives serverPath from the landscape id.
     */
    fun setServerResidenceForNativeLandscape(landscape: Landscape, fileVersionIndex: Int) {
        fileResidence = RESIDENCE_SERVER
        serverPath = Paths.serverPathFor(landscape.requireInfo().id)
        this.fileVersionIndex = fileVersionIndex
    }

}
