/*
 * Holds an Android bitmap and its size. Both release and dispose recycle the pixels, but only
 * dispose marks the texture disposed.
 */
package rs.lib.mp.pixi

import android.graphics.Bitmap

/**
 * A picture in memory, filled by its load task. release() frees the pixels, which the load task
 * factory can bring back; dispose() frees them for good.
 */
class Texture {
    var bitmap: Bitmap? = null
        private set
    var path: String? = null
    var folderIndex = -1
    var scale = 1f
    var resolution = 1f
    var width = 0f
        private set
    var height = 0f
        private set
    var isDisposed = false
        private set
    private var loadTaskFactory: TextureLoadTask.Factory? = null

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        // Width and height come from the bitmap's pixel dimensions and keep their values after
        // release.
        width = bitmap.width.toFloat()
        height = bitmap.height.toFloat()
    }

    fun setLoadTaskFactory(factory: TextureLoadTask.Factory) {
        loadTaskFactory = factory
    }

    fun release() {
        // Recycling frees the pixel memory now rather than waiting for garbage collection.
        bitmap?.recycle()
        bitmap = null
    }

    fun dispose() {
        release()
        isDisposed = true
    }
}
