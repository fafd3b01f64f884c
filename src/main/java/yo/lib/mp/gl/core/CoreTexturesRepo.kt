package yo.lib.mp.gl.core

import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.SpriteTreeDiskLoadTask
import rs.lib.mp.pixi.SpriteTreeTask
import rs.lib.mp.pixi.TextureAtlasLoadTask
import rs.lib.mp.pixi.TextureLoadTask
import rs.lib.mp.pixi.TextureLoader
import rs.lib.mp.task.TaskGroup

/**
 * The lateinit task properties are usable only after createLoadTask has run.
 */
class CoreTexturesRepo {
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
        val task = TextureAtlasLoadTask(renderer, "landscape/sky" + "/sky", 4)
        group.add(task)
        skyAtlasTask = task
        val task2 = SpriteTreeDiskLoadTask(renderer, "landscape/share" + "/landscape_share", 4)
        group.add(task2)
        landscapeShareTask = task2
        val task3 = SpriteTreeDiskLoadTask(renderer, "landscape/share" + "/aircrafts", 4)
        group.add(task3)
        aircraftsTask = task3
        val task4 = TextureLoader.instance.createTextureTask(renderer, "landscape/sky" + "/oc1.png")
        task4.setFilter(34)
        group.add(task4)
        overcastTextureTask = task4
        val task5 = TextureLoader.instance.createTextureTask(renderer, "landscape/sky" + "/star.png")
        task5.setFilter(2)
        group.add(task5)
        starTextureTask = task5
        val task6 = TextureLoader.instance.createTextureTask(renderer, "landscape/share" + "/wave.png")
        task6.setFilter(4)
        group.add(task6)
        waveTextureTask = task6
        val task7 = TextureLoader.instance.createTextureTask(renderer, "landscape/sky" + "/rain.png")
        task7.setFilter(2)
        group.add(task7)
        rainTextureTask = task7
        val task8 = TextureLoader.instance.createTextureTask(renderer, "landscape/sky" + "/snow.png")
        task8.setFilter(2)
        group.add(task8)
        snowTextureTask = task8
        val task9 = TextureLoader.instance.createTextureTask(renderer, "landscape/sky" + "/rainbow_gradient.png")
        task9.setFilter(4)
        group.add(task9)
        rainbowTextureTask = task9
        // Stored only after every task property is set, so a non-null loadTask means all of them
        // are initialized.
        loadTask = group
        return group
    }

    fun disposeTextures() {
        val group = loadTask
        group?.let {
            // A finished group is released even when a member failed or the load was cancelled:
            // every task has its texture, loaded or empty. A running group is left alone.
            if (it.isFinished) {


                skyAtlasTask.dispose()
                // Single-texture tasks release their texture before being disposed. The atlas and
                // sprite-tree tasks are only disposed.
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
                // Cleared so that createLoadTask is allowed again.
                loadTask = null
            }
        }
    }
}
