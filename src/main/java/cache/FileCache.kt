/*
 * A single shared instance holds the map from path to expiry time.
 */
package cache

/**
 * Records until when each cached file is in use; a file's time is renewed when it is used again.
 */
class FileCache private constructor() {
    private val usedUntil = HashMap<String, Long>()

    fun markUsed(path: String, lifetime: Long) {
        // Example: lifetime 60000 at time T stores T + 60000, and marking the path again replaces
        // the earlier time.
        usedUntil[path] = System.currentTimeMillis() + lifetime
    }

    companion object {
        private val instance = FileCache()

        fun getInstance(): FileCache = instance
    }
}
