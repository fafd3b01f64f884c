/*
 * Repeatedly updates the stage's transforms on the main looper until disposal, which removes the
 * pending frame callback.
 */
package render

import android.os.Handler
import android.os.Looper
import android.provider.Settings
import platform.AndroidContextHolder
import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.Stage

/**
 * Stand-in for the OpenGL renderer, which is not rebuilt here. It creates the stage and renders a
 * frame every 16 ms on the main thread by updating the stage's transforms; it draws nothing.
 */
class GlRenderer(stageFactory: Stage.StageFactory) : Renderer() {
    private val handler = Handler(Looper.getMainLooper())

    private val frame = object : Runnable {
        override fun run() {
            if (isDisposed) return
            stage.updateTransform()
            handler.postDelayed(this, 16)
        }
    }

    init {
        setStage(stageFactory.create(this))
        handler.postDelayed(frame, 16)
    }

    /**
     * Animations are off when the system's animator duration scale is 0.
     */
    override fun isAnimationDisabled(): Boolean {
        val resolver = AndroidContextHolder.instance.context().contentResolver
        return Settings.Global.getFloat(resolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f
    }

    override fun doDispose() {
        handler.removeCallbacks(frame)
    }
}
