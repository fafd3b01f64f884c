/*
 * Loads a sprite tree from two files sharing one base path. doInit adds two child tasks: a texture
 * load of path.png with the given filter and a binary load of path.bin. doFinish then pairs the
 * loaded texture with the decoded MpFbDisplayObject into spriteTree. If the renderer is already
 * disposed, the task cancels before creating either child.
 */
package rs.lib.mp.pixi

import rs.lib.mp.fb.BinLoadTask
import rs.lib.mp.fb.FbLoader
import rs.lib.mp.fb.MpFbDisplayObject
import rs.lib.mp.resource.UrlLocator
import rs.lib.mp.task.TaskEvent

class SpriteTreeDiskLoadTask(renderer: Renderer, private val path: String, private val filter: Int) : SpriteTreeTask(renderer) {
    private lateinit var textureLoadTask: TextureLoadTask
    private lateinit var dobTreeTask: BinLoadTask


    init {
        name = "SpriteTreeDiskLoadTask(), path=$path"
    }

    override fun doFinish(e: TaskEvent) {
        super.doFinish(e)
        if (!isStarted) return
        if (!isSuccess) {
            // The texture task does not exist when doInit cancelled early, hence the check; on
            // failure its texture is disposed here.
            if (this::textureLoadTask.isInitialized) {
                textureLoadTask.texture.dispose()
            }
            return
        }

        val dob = dobTreeTask.result as MpFbDisplayObject

        val texture = textureLoadTask.texture
        texture.path = path
        spriteTree = SpriteTree(texture, dob)
    }

    override fun doInit() {
        if (renderer.isDisposed) {
            cancel()
            return
        }

        val textureLoadTask = TextureLoader.load(renderer, UrlLocator(path + ".png"))
        textureLoadTask.setFilter(filter)
        add(textureLoadTask)
        this.textureLoadTask = textureLoadTask
        val fbTask = FbLoader.load(UrlLocator("$path.bin"), "FbDisplayObject")
        add(fbTask)
        dobTreeTask = fbTask
    }

    override fun toString(): String {
        return super.toString() + ", path=" + path
    }
}
