/*
 * Ties a box manager to one stage; dispose() has no effect, so it may be called any number of
 * times.
 */
package rs.lib.mp.gl.display

import rs.lib.mp.pixi.Stage

/**
 * The stage's box manager; it holds nothing that needs freeing yet.
 */
class BoxManager(val stage: Stage) {
    fun dispose() {
    }
}
