/*
 * Keeps one looping clip player at a time. walk and browse each replace the shown clip and its
 * player, and disposal stops the last player. The companion builds the source those clips come
 * from.
 */
package yo.lib.gl.animals.horse

import animation.MovieClipVectorSource
import rs.lib.mp.pixi.DisplayContainer
import rs.lib.mp.pixi.MovieClip
import rs.lib.mp.pixi.MovieClipPlayer
import rs.lib.mp.pixi.TextureAtlas

/**
 * A horse (role 0) or a cow (role 1). It shows one of its clips at a time, walking or browsing,
 * each a new MovieClip played in a loop. Its origin is at its feet; worldY is its height in the
 * view.
 */
class Horse(val role: Int, private val clips: Array<MovieClip>) : DisplayContainer() {
    private var player: MovieClipPlayer? = null

    var worldY: Float
        get() = y
        set(value) {
            y = value
        }

    fun walk() = show(0)

    fun browse() = show(1)

    /**
     * Index 0 is walking and 1 is browsing, so clips needs at least two entries. The previous clip
     * is removed and its player disposed before a new MovieClip is built from the stored frames.
     */
    private fun show(index: Int) {
        player?.let {
            removeChild(it.mc)
            it.dispose()
        }
        val mc = MovieClip(clips[index].subTextures)
        // Shifting left by half the width and up by the full height puts the feet at the origin.
        // For example, a 60 by 40 clip sits at (-30, -40).
        mc.x = -mc.width / 2
        mc.y = -mc.height
        addChild(mc)
        val player = MovieClipPlayer(mc)
        player.loop = true
        player.setTickerEnabled(true)
        this.player = player
    }

    override fun doDispose() {
        player?.dispose()
        player = null
        super.doDispose()
    }

    companion object {
        /**
         * The atlas of either role holds the regions "walk0", "walk1"... and "browse0", "browse1"...
         */
        fun createHorseSource(role: Int, atlas: TextureAtlas): MovieClipVectorSource {
            return MovieClipVectorSource(atlas, arrayOf("walk", "browse"))
        }
    }
}
