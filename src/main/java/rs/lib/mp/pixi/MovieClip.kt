/*
 * Shows one region of an array at a time on a Bitmap2, moving by step on each transform update
 * while playing, or jumping to a frame and stopping.
 */
package rs.lib.mp.pixi

class MovieClip(val subTextures: Array<TextureRegion>): Bitmap2(subTextures[0]) {

    private var playing = false
    private var step = 1
    var currentIndex = 0
        private set
    private var loop = true

    val frameCount: Int
        get() = subTextures.size

    init {
        isUpdateEnabled = true
    }

    override fun doUpdateTransform() {
        if (!playing) return
        currentIndex += step
        // Without loop, passing the end parks on the last frame; with loop the modulo wraps, e.g.
        // 4 regions and index 6 show region 2.
        if (!loop && currentIndex >= subTextures.size) {
            if (currentIndex > subTextures.size - 1) {
                gotoAndStop(subTextures.size - 1)
            }
            return
        }
        setSubTexture(subTextures[currentIndex % subTextures.size])
    }
    fun gotoAndStop(index: Int) {
        playing = false
        currentIndex = index
        setSubTexture(subTextures[index % subTextures.size])
    }

    fun stop() {
        playing = false
    }
}
