/*
 * Downloads an image file from the app data server and loads it as a restartable texture load
 * task. load builds a task group holding a dependent task, which runs an optional shared timeout
 * task and then the URL download. DownloadFinishListener stores the downloaded file path, and
 * LoadFinishListener then adds a texture file task to the same group. When that group finishes,
 * the task fails with the group's error or completes, unless it was cancelled. A loaded texture
 * gets a factory that builds a fresh task with the same server path, timestamp and filter.
 */
package yo.lib.mp.gl.core

import platform.Log
import platform.PlatformTasks
import appdata.UrlDownloadTask
import rs.lib.mp.RsError
import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.TextureFileTask
import rs.lib.mp.pixi.TextureLoadTask
import rs.lib.mp.pixi.TextureLoader
import rs.lib.mp.task.DependentTask
import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskBuilder
import rs.lib.mp.task.TaskEvent
import rs.lib.mp.task.TaskGroup
import download.DownloadTask
import download.SharedTasks

class AppdataTextureTask internal constructor(private val renderer: Renderer, private val serverPath: String, private val timestamp: Long) : TextureLoadTask() {
    /**
     * The running load group. load sets it, and it is cleared when the group finishes or is
     * cancelled; createTexture needs it still set.
     */
    private var downloadTask: TaskGroup? = null
    /**
     * Set by readBitmapPath after a successful download, before createTexture reads it.
     */
    private lateinit var bitmapPath: String

    init {
        // Allows a failed load to be retried. doRetry then calls load again, which builds a new
        // group and downloads the file again.
        userCanRetryAfterError = true
    }

    private fun createTexture() {
        val task = TextureLoader.instance.createTextureTask(renderer, bitmapPath)
        task.setFilter(filter)
        // A failure fails the load group; the file is deleted, so a retry downloads it again.
        task.onFinishCallbackFun = { e ->
            val textureTask = e.task as TextureFileTask
            Log.info("task.isSuccess=${textureTask.isSuccess}, task.error=${textureTask.error}")
            if (textureTask.error != null) java.io.File(bitmapPath).delete()

            if (textureTask.isSuccess) {
                val texture = textureTask.texture
                setTexture(texture)

                texture.setLoadTaskFactory(AppdataTextureFactory(renderer, serverPath, timestamp, filter))

            }
        }
        checkNotNull(downloadTask).add(task)
    }

    private fun readBitmapPath(dt: DownloadTask) {
        bitmapPath = checkNotNull(dt.result).path
    }

    private fun createDownloadTask(): DownloadTask {
        val task = UrlDownloadTask(serverPath, timestamp)
        task.onFinishCallback = DownloadFinishListener(task, this)
        return task
    }

    private fun load() {
        val loadTask = TaskGroup()
        downloadTask = loadTask
        loadTask.setName("AppdataTextureDownloadTask.loadTask")
        loadTask.onFinishCallback = object : Task.OnFinishCallback {
            override fun onFinish(event: TaskEvent) {
                downloadTask = null
                val error: RsError? = loadTask.error
                Log.info("loadTask.error=${loadTask.error}, serverPath=${serverPath}")
                // A cancelled load reports neither an error nor completion.
                if (loadTask.isCancelled) return
                if (error != null) {
                    errorFinish(error)
                } else {
                    done()
                }
            }
        }
        val task = DependentTask(PlatformTasks.getTaskRunner(), object : TaskBuilder {
            override fun build(): Task {
                val group = TaskGroup().apply {
                    setName("AppdataTextureDownloadTask.c")
                }
                // the shared timeout task, if any, runs before the download
                val timeoutTask = SharedTasks.instance.timeoutTask()
                if (timeoutTask != null) {
                    group.add(timeoutTask, false, "successive")
                }
                group.add(createDownloadTask(), false, "successive")
                return group
            }
        }
        )
        task.onFinishCallback = LoadFinishListener(task, this)
        loadTask.add(task)
        loadTask.start()
    }

    override fun doCancel() {
        // Cancels the group only while it is running, but clears the reference in either case.
        downloadTask?.let {
            if (it.isRunning) it.cancel()
            downloadTask = null
        }
    }

    override fun doRetry(cancel: Boolean) {
        load()
    }

    override fun doStart() {
        load()
    }

    /**
     * Stored on each loaded texture so it can be reloaded by a new AppdataTextureTask with the
     * same server path, timestamp and filter.
     */
    class AppdataTextureFactory(private var renderer: Renderer, private val serverPath: String, private val timestamp: Long, private val filter: Int) : TextureLoadTask.Factory() {
        override fun create(): TextureLoadTask {
            val task = AppdataTextureTask(renderer, serverPath, timestamp)
            task.setFilter(filter)
            return task
        }
    }

    class DownloadFinishListener(private val task: UrlDownloadTask, private val owner: AppdataTextureTask) : Task.OnFinishCallback {
        override fun onFinish(event: TaskEvent) {
            if (task.isCancelled) return
            task.error?.let { return }
            owner.readBitmapPath(task)
        }
    }

    class LoadFinishListener(private val task: DependentTask, private val owner: AppdataTextureTask) : Task.OnFinishCallback {
        override fun onFinish(e: TaskEvent) {
            if (!task.isSuccess) return
            owner.createTexture()
        }
    }
}
