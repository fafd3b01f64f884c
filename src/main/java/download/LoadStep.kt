/*
 * Subclasses override hasCachedFiles, onDownloadComplete and onDownloadError to give DownloadTask
 * its behaviour; DownloadTask sets task before calling any of them. done() and errorFinish() post
 * the finish to the main thread, so the task always ends later, on the main thread.
 */
package download

import java.io.File
import platform.AndroidContextHolder
import platform.Threads
import rs.lib.mp.RsError

/**
 * What a DownloadTask does with its file: it checks whether its files are already there, handles
 * the downloaded file, and finishes the task with done() or errorFinish() from any thread.
 */
open class LoadStep {
    @JvmField
    internal var task: DownloadTask? = null

    /**
     * When true, the task skips the download and finishes at once.
     */
    open val hasCachedFiles: Boolean
        get() = false

    open fun onDownloadComplete() {
        // An override must finish the task itself with done() or errorFinish().
        done()
    }

    /**
     * Called when onDownloadComplete throws: the task ends with an error.
     */
    open fun onDownloadError(e: RuntimeException) = errorFinish(RsError("error", e.toString()))

    /**
     * rootDir holds the files the step keeps (the app's files dir); cacheDir, where older versions
     * of them are purged from, is the same folder.
     */
    fun directories(): Directories {
        val context = AndroidContextHolder.instance.context()
        return Directories(context.filesDir, context.filesDir)
    }

    /**
     * The download's own place, the other place where the step's files may be.
     */
    fun alternateFile(): File? = task?.file?.asFile()

    /**
     * The downloaded file.
     */
    fun zipFile(): LocalFile? = task?.file

    fun done() {
        val task = checkNotNull(task)
        Threads.mainThread().post { task.done() }
    }

    fun errorFinish(error: RsError) {
        val task = checkNotNull(task)
        Threads.mainThread().post { task.errorFinish(error) }
    }

    class Directories(val rootDir: File, val cacheDir: File)
}
