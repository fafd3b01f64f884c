/*
 * Base task exposing the SpriteTree a subclass builds; disposing the task also disposes that tree.
 */
package rs.lib.mp.pixi

import rs.lib.mp.task.Task

open class SpriteTreeTask(protected val renderer: Renderer) : Task() {

    var spriteTree: SpriteTree? = null
        protected set

    override fun doDispose() {
        spriteTree?.dispose()
        spriteTree = null
        super.doDispose()
    }
}
