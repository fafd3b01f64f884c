package yo.lib.mp.gl.core

import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.Stage
import rs.lib.mp.pixi.TextureAtlas

/**
 * Adds some yolib specific stuff:
 * 1) stage textures
 * 2) ui texture atlas
 */
open class CoreStage(renderer: Renderer) : Stage(renderer) {

    /**
     * Textures shared by the app, disposed together with this stage.
     */
    val coreTexturesRepo: CoreTexturesRepo = CoreTexturesRepo()


    /**
     * May never be set, which is why doDispose checks it first.
     */
    lateinit var uiAtlas: TextureAtlas

    override fun doDispose() {
        // Shared textures are freed before the base Stage disposal runs.
        coreTexturesRepo.disposeTextures()
        if (this::uiAtlas.isInitialized) uiAtlas.dispose()
        super.doDispose()
    }

    companion object {
        val instance: CoreStage
            get() = getThreadInstance()

        @JvmStatic
        fun getThreadInstance(): CoreStage {
            // Throws ClassCastException when the current thread's stage is not a CoreStage.
            return Stage.getCurrent() as CoreStage
        }
    }
}
