/*
 * Builds one MovieClip per region prefix from the atlas lazily and caches the array. The
 * movieClips getter is the only place clips are made, so after release() the next read rebuilds
 * them from the same atlas. dispose() also drops the atlas, so every later read returns null.
 */
package animation

import rs.lib.mp.pixi.MovieClip
import rs.lib.mp.pixi.TextureAtlas

/**
 * Movie clips made from an atlas, one for each region name prefix, e.g. "walk" for the regions
 * "walk0", "walk1"... The clips are built on first use; release() frees them until the next use,
 * dispose() for good.
 */
class MovieClipVectorSource(private var atlas: TextureAtlas?, private val prefixes: Array<String>) {
    fun interface ReadyCallback {
        fun onReady(source: MovieClipVectorSource?)
    }

    private var clips: Array<MovieClip>? = null

    /**
     * Null once the source is disposed.
     */
    val movieClips: Array<MovieClip>?
        get() {
            val atlas = atlas ?: return null
            // Clip i belongs to prefixes[i]; an empty prefixes array gives an empty array, which
            // is cached like any other.
            return clips ?: Array(prefixes.size) { MovieClip(atlas.getRegions(prefixes[it])) }.also { clips = it }
        }

    fun release() {
        clips?.forEach { it.dispose() }
        clips = null
    }

    fun dispose() {
        release()
        atlas = null
    }
}
