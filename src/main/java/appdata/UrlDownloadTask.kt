/*
 * Adapts DownloadTask to appdata files by adding a freshness check on the local copy.
 */
package appdata

import download.DownloadTask
import download.LoadStep
import download.LocalFile
import platform.AndroidContextHolder

/**
 * Downloads a file from the appdata server into the app's cache, under "appdata" and the server
 * path. A copy in the cache no older than the timestamp (ms) is used without a download.
 */
class UrlDownloadTask(serverPath: String, timestamp: Long) : DownloadTask(
    "http://appdata.weather.example/$serverPath",
    LocalFile(AndroidContextHolder.instance.context().cacheDir, "appdata"),
    {
        /**
         * A new step is made on each start. checkNotNull holds because DownloadTask sets the
         * step's task before it reads hasCachedFiles. Example: with timestamp 1000, a copy
         * modified at 999 is stale and is downloaded again.
         */
        object : LoadStep() {
            override val hasCachedFiles: Boolean
                get() = checkNotNull(zipFile()).asFile().let { it.exists() && it.lastModified() >= timestamp }
        }
    }
)
