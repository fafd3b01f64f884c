/*
 * Loads and later frees the shared landscape textures: the sky atlas, two sprite trees and six
 * single textures. createLoadTask builds one task group holding all nine tasks and keeps it, but
 * does not start it. CoreStage calls disposeTextures when the stage is disposed. The lateinit task
 * fields are set only by createLoadTask, so reading them before it runs throws.
 */
package yo.lib.mp.gl.core

import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.SpriteTreeDiskLoadTask
import rs.lib.mp.pixi.SpriteTreeTask
import rs.lib.mp.pixi.TextureAtlasLoadTask
import rs.lib.mp.pixi.TextureLoadTask
import rs.lib.mp.pixi.TextureLoader
import rs.lib.mp.task.TaskGroup

class CoreTexturesRepo {
    /**
     * Non-null from createLoadTask until a finished group is disposed; it blocks a second load.
     */
    private var loadTask: TaskGroup? = null
    lateinit var aircraftsTask: SpriteTreeTask
    lateinit var landscapeShareTask: SpriteTreeTask
    lateinit var overcastTextureTask: TextureLoadTask
    lateinit var rainTextureTask: TextureLoadTask
    lateinit var rainbowTextureTask: TextureLoadTask
    lateinit var skyAtlasTask: TextureAtlasLoadTask
    lateinit var snowTextureTask: TextureLoadTask
    lateinit var starTextureTask: TextureLoadTask
    lateinit var waveTextureTask: TextureLoadTask

    fun createLoadTask(renderer: Renderer): TaskGroup {
        // Only one load at a time. disposeTextures clears loadTask once the load has finished, so
        // the repo can then be loaded again.
        if (loadTask != null) throw IllegalStateException("loadTask is not null")
        val group = TaskGroup()
        group.setName("YCoreTextureRepo")
        skyAtlasTask = TextureAtlasLoadTask(renderer, "landscape/sky" + "/sky", 4)
        group.add(skyAtlasTask)
        landscapeShareTask = SpriteTreeDiskLoadTask(renderer, "landscape/share" + "/landscape_share", 4)
        group.add(landscapeShareTask)
        aircraftsTask = SpriteTreeDiskLoadTask(renderer, "landscape/share" + "/aircrafts", 4)
        group.add(aircraftsTask)
        overcastTextureTask = TextureLoader.instance.createTextureTask(renderer, "landscape/sky" + "/oc1.png")
        // Each single-texture task gets its filter value before it joins the group.
        overcastTextureTask.setFilter(34)
        group.add(overcastTextureTask)
        starTextureTask = TextureLoader.instance.createTextureTask(renderer, "landscape/sky" + "/star.png")
        starTextureTask.setFilter(2)
        group.add(starTextureTask)
        waveTextureTask = TextureLoader.instance.createTextureTask(renderer, "landscape/share" + "/wave.png")
        waveTextureTask.setFilter(4)
        group.add(waveTextureTask)
        rainTextureTask = TextureLoader.instance.createTextureTask(renderer, "landscape/sky" + "/rain.png")
        rainTextureTask.setFilter(2)
        group.add(rainTextureTask)
        snowTextureTask = TextureLoader.instance.createTextureTask(renderer, "landscape/sky" + "/snow.png")
        snowTextureTask.setFilter(2)
        group.add(snowTextureTask)
        rainbowTextureTask = TextureLoader.instance.createTextureTask(renderer, "landscape/sky" + "/rainbow_gradient.png")
        rainbowTextureTask.setFilter(4)
        group.add(rainbowTextureTask)
        // The group is stored only after all nine tasks are added, and the same group is returned
        // for the caller to run.
        loadTask = group
        return group
    }

    /**
     * Does nothing when no load was created or the textures were already freed.
     */
    fun disposeTextures() {
        loadTask?.let {
            // A finished group is released even when a member failed or the load was cancelled:
            // every task has its texture, loaded or empty. A running group is left alone.
            if (it.isFinished) {


                // Atlas and sprite-tree tasks are only disposed. For each of the six single
                // textures, the texture is released first and its task disposed after.
                skyAtlasTask.dispose()
                overcastTextureTask.texture.release()
                overcastTextureTask.dispose()
                starTextureTask.texture.release()
                starTextureTask.dispose()
                waveTextureTask.texture.release()
                waveTextureTask.dispose()
                rainTextureTask.texture.release()
                rainTextureTask.dispose()
                snowTextureTask.texture.release()
                snowTextureTask.dispose()
                landscapeShareTask.dispose()
                aircraftsTask.dispose()
                rainbowTextureTask.texture.release()
                rainbowTextureTask.dispose()
                loadTask?.dispose()
                loadTask = null
            }
        }
    }
}
