/*
 * Starts the app when the activity is created. It stores the application context for the platform
 * helpers, gives the location server a client id, builds the GL renderer with its stage, and
 * installs a plain view that forwards size changes, touches and typed characters to the stage. It
 * then loads the UI atlas and the core textures as one task group. Only when both succeed does it
 * skin the UI and add the phone screen, which it keeps sized to the stage. onDestroy cancels
 * loading and disposes the screen before the renderer.
 */
package app

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import app.phone.screen.AppPhoneScreen
import app.ui.skin.UiSkinInitializer
import options.prefs
import platform.AndroidContextHolder
import platform.Log
import render.GlRenderer
import rs.lib.mp.pixi.TextureAtlasLoadTask
import rs.lib.mp.pixi.TouchEvent
import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskEvent
import rs.lib.mp.task.TaskGroup
import yo.lib.gl.stage.AndroidYoStage
import yo.lib.model.server.LocationServer
import java.util.UUID

/**
 * The program: joins the renderer, its stage, the Android view that gives the stage its size,
 * touches and typed keys, the core textures and the phone screen.
 */
class MainActivity : Activity() {
    lateinit var renderer: GlRenderer
        private set
    var screen: AppPhoneScreen? = null
        private set
    private val loadTask = TaskGroup()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come first: prefs(), and with it clientId(), takes its context from this
        // holder.
        AndroidContextHolder.instance.appContext = applicationContext
        LocationServer.paramsProvider = object : LocationServer.ParamsProvider {
            override fun getClientId(): String = clientId()
        }
        val renderer = GlRenderer { AndroidYoStage(it) }
        this.renderer = renderer
        val stage = renderer.stage as AndroidYoStage
        setContentView(object : View(this) {
            // Focusable, so the view can receive key events.
            init { isFocusable = true }

            override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
                stage.setSize(w, h)
            }

            override fun onTouchEvent(event: MotionEvent): Boolean {
                stage.handleTouchEvent(TouchEvent(event), event.eventTime)
                // Every touch is consumed, so the view keeps receiving the rest of the gesture.
                return true
            }

            override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
                // A key with no character, such as a navigation key, goes to the default handling
                // and is not swallowed.
                if (event.unicodeChar == 0) return super.onKeyDown(keyCode, event)
                stage.onKey.dispatch(event.unicodeChar.toChar().toString())
                return true
            }
        })
        val atlasTask = TextureAtlasLoadTask(renderer, "ui/ui", 4)
        loadTask.add(atlasTask)
        loadTask.add(stage.coreTexturesRepo.createLoadTask(renderer))
        loadTask.onFinishCallback = object : Task.OnFinishCallback {
            override fun onFinish(event: TaskEvent) {
                // A cancel from onDestroy ends here without touching the stage.
                if (loadTask.isCancelled) return
                if (!loadTask.isSuccess) {
                    Log.error("MainActivity, load failed, error=${loadTask.error}")
                    return
                }
                stage.uiAtlas = atlasTask.atlas
                stage.uiManager.theme = UiSkinInitializer(stage.uiManager)
                val screen = AppPhoneScreen(App(renderer))
                this@MainActivity.screen = screen
                stage.addChild(screen)
                val fitScreen = {
                    screen.setSize(stage.width.toFloat(), stage.height.toFloat())
                    screen.validate()
                }
                // Later stage resizes come from onSizeChanged, and this listener keeps the screen
                // filling the stage. The direct call sizes the screen now, because the view may
                // already have its size.
                stage.onResize.add { fitScreen() }
                fitScreen()
            }
        }
        loadTask.start()
    }

    /**
     * One random id, kept in the app's default preferences.
     */
    private fun clientId(): String {
        val prefs = prefs()
        // The first call stores a new random id, and every later call returns the stored one.
        return prefs.getString("clientId", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("clientId", it).apply()
        }
    }

    override fun onDestroy() {
        loadTask.cancel()
        screen?.dispose()
        renderer.dispose()
        super.onDestroy()
    }
}
