/*
 * Downloads a zipped sprite tree and unpacks its png and bin into the root directory under a name
 * built from the file name, the version and the URL query. The composite holds one DownloadTask
 * whose factory builds an UnzipTask. That step can report cached files, unzips on download
 * completion, then deletes the zip, purges stale cache files and calls done(). Every failure goes
 * through reportError, which deletes the zip and any written outputs and finishes the task with an
 * error.
 */
package app.sprite

import download.DownloadTask
import download.FileNameParser
import download.LoadStep
import download.LocalFile
import i18n.Translator
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URISyntaxException
import java.util.zip.ZipInputStream
import platform.Log
import rs.lib.mp.RsError
import rs.lib.mp.task.CompositeTask

class SpriteTreeLoadTask(
    private val fileName: String,
    private val version: Int,
    url: String, localDir: LocalFile
) : CompositeTask() {
    val downloadTask: DownloadTask
    /**
     * Takes everything after the first '?', so "a.zip?v=3" gives "v=3"; with no '?' it is null,
     * and with '?' as the last character it is empty.
     */
    val queryVersion by lazy {
        val i = url.indexOf("?")
        when {
            i != -1 -> url.substring(i + 1)
            else -> null
        }
    }

    /**
     * For fileName "tree", version 5 and query "v=3" this gives "tree_5_v=3"; without a query it
     * gives "tree_5".
     */
    val baseName by lazy {
        var result = "${this.fileName}_${this.version}"
        if (this.queryVersion != null) result += "_${this.queryVersion!!}"
        result
    }

    private inner class UnzipTask : LoadStep() {
        /**
         * True when both outputs exist in rootDir; otherwise the same two names are checked in the
         * folder of alternateFile(), when there is one.
         */
        override val hasCachedFiles: Boolean
            get() {
                val binName = "$baseName.bin"
                val pngName = "$baseName.png"
                var binFile = LocalFile(directories().rootDir, binName)
                var pngFile = LocalFile(directories().rootDir, pngName)
                val isFiles = binFile.exists() && pngFile.exists()
                if (isFiles) return true
                val altFile = alternateFile()
                if (altFile != null) {
                    binFile = LocalFile(altFile.parent, binName)
                    pngFile = LocalFile(altFile.parent, pngName)
                }
                return binFile.exists() && pngFile.exists()
            }

        override fun onDownloadComplete() {
            Log.debug("SpriteTreeFileDownloadClientTask.onDownloadTaskFinish(), zipUrl: ${zipFile()}")
            unzipFile(zipFile()?.asFile())
        }

        /**
         * Runtime exceptions from the download or from unzipFile, including failed checkNotNull
         * and check calls, end up here.
         */
        override fun onDownloadError(e: RuntimeException) = reportError("exception", "$e")

        private fun purgeOldFiles() {
            val names = directories().cacheDir.listFiles()
            // delete old versions
            if (names?.isNotEmpty() == true) {
                for (file in names) {
                    val name = file.name
                    Log.debug("file: ${file.name}")
                    // Only cacheDir files whose names contain fileName are considered; a file is
                    // kept when its parsed version equals baseName and deleted otherwise.
                    if (!name.contains(fileName)) continue
                    val version = FileNameParser.parseVersion(name)
                    if (baseName == version) continue
                    Log.debug("old version file detected, name=$name, purging...")
                    file.delete()
                }
            }
        }

        private fun reportError(title: String, message: String) {
            Log.error("SpriteTreeServerLoadTask.unzipFiles(), $title, zipUrl=${zipFile()}, $message")
            try {
                checkNotNull(zipFile()).delete()
                // Removing every "baseName." file also clears outputs of any extension that were
                // written before the failure.
                directories().rootDir.listFiles { f -> f.name.startsWith("$baseName.") }?.forEach { it.delete() }
                val binFile = LocalFile(directories().rootDir, "$baseName.bin")
                if (binFile.exists()) binFile.delete()
                val pngFile = LocalFile(directories().rootDir, "$baseName.png")
                if (pngFile.exists()) pngFile.delete()
            } catch (e: URISyntaxException) {
                // This path adds " 2" to the message and returns, so errorFinish runs exactly
                // once.
                errorFinish(RsError("error", Translator.translate("Landscape load error") + " 2"))
                e.printStackTrace()
                return
            }
            errorFinish(RsError("error", Translator.translate("Landscape load error")))
        }

        private fun finishTask() {
            done()
        }

        private fun purgeAndFinish() {
            purgeOldFiles()
            finishTask()
        }

        private fun unzipFile(file: File?) {
            // A null file throws; DownloadTask passes the throw on to onDownloadError.
            checkNotNull(file)
            val zis: ZipInputStream
            try {
                zis = ZipInputStream(BufferedInputStream(FileInputStream(file)))
            } catch (e: FileNotFoundException) {
                reportError("FileNotFoundException", "zipFile=$file")
                return
            }
            var fileCount = 0
            try {
                var n: Int
                val buffer = ByteArray(8 * 1024)
                var pngFileUnzipped = false
                var binFileUnzipped = false
                while (true) {
                    // A null entry marks the end of the archive.
                    val entry = zis.nextEntry ?: break
                    val inFileName = entry.name
                    // The extension is everything after the first dot, so "a.tar.png" gives
                    // "tar.png", which is neither png nor bin.
                    val extIndex = inFileName.indexOf(".")
                    if (extIndex == -1) {
                        reportError("File extension not found", "inFileName=$inFileName")
                        return
                    }
                    val ext = inFileName.substring(extIndex + 1)
                    if ("png" == ext) {
                        // A second png entry would write to the same output name, so it is
                        // rejected.
                        if (pngFileUnzipped) {
                            reportError("png already seen", "")
                            return
                        }
                        pngFileUnzipped = true
                    }
                    if ("bin" == ext) {
                        if (binFileUnzipped) {
                            reportError("bin already seen", "")
                            return
                        }
                        binFileUnzipped = true
                    }
                    val outFileName = "$baseName.$ext"
                    val outFile = LocalFile(directories().rootDir, outFileName)
                    // The extension comes from the entry name, so the output must be checked to
                    // stay inside rootDir.
                    if (!outFile.asFile().canonicalPath.startsWith(directories().rootDir.canonicalPath + File.separator)) {
                        reportError("entry outside rootDir", "inFileName=$inFileName")
                        return
                    }
                    // Existing outputs are never overwritten; a leftover file from an earlier run
                    // fails the load.
                    if (outFile.exists()) {
                        reportError("file already exists", "outFileName=$outFileName")
                        return
                    }
                    Log.debug("inFileName=$inFileName, outFileName=$outFileName")
                    // Only entries that passed the checks are counted, so a third entry fails
                    // before anything is written for it.
                    fileCount++
                    if (fileCount > 2) {
                        reportError("too many files", "outFileName=$outFileName")
                        return
                    }
                    // read returns -1 at the end of the current entry, not of the archive, so each
                    // entry is copied on its own.
                    val fos = FileOutputStream(outFile.asFile())
                    try {
                        while (zis.read(buffer).also { n = it } != -1) {
                            fos.write(buffer, 0, n)
                        }
                    } finally {
                        fos.close()
                    }
                }
            } catch (e: FileNotFoundException) {
                reportError("FileNotFoundException2", "zipFile=$file")
                return
            } catch (e: IOException) {
                reportError("ioException", """
     e...
     ${Log.stackTrace(e)}
     """.trimIndent())
                return
            } finally {
                // This runs on every exit from the loop, including the early returns after
                // reportError, so the stream is always closed.
                try {
                    zis.close()
                } catch (e: IOException) {
                    reportError("zis.close()", """
     e...
     ${Log.stackTrace(e)}
     """.trimIndent())
                    return
                }
            }
            // An archive with no entries produces no outputs, so it is treated as an error.
            if (fileCount == 0) {
                reportError("No files found", "")
                return
            }
            val binFile = LocalFile(directories().rootDir, "$baseName.bin")
            // check throws IllegalStateException when, e.g., two entries with other extensions
            // passed the loop but no png/bin pair was written; onDownloadError reports it.
            check(binFile.exists()) { "onFilesReady(), binFile missing, file=$binFile" }
            val pngFile = LocalFile(directories().rootDir, "$baseName.png")
            check(pngFile.exists()) { "onFilesReady(), pngFile missing, file=$pngFile" }
            // The zip is deleted only after both outputs have been confirmed.
            file.delete()
            purgeAndFinish()
        }
    }

    init {
        // The factory runs inside DownloadTask, and add makes the download a child of this
        // composite.
        downloadTask = DownloadTask(url, localDir) {
            UnzipTask()
        }
        downloadTask.name = "SpriteTreeFileDownloadClientTask()"
        add(downloadTask)
    }
}
