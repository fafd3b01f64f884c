/*
 * Owns the part tree of one landscape and binds it to a context and view. attach stores them,
 * initialises and preloads the parts, attaches them and starts play, then forwards context
 * changes, half-day ticks and string key events to the root part. dispose removes those
 * subscriptions and disposes the tree, and the notify methods relay loading progress to listeners.
 */
package yo.lib.mp.gl.landscape.core

import context.LandscapeContextDelta
import rs.lib.mp.event.EventDispatcher
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.Stage
import rs.lib.mp.task.CompositeTask
import rs.lib.mp.task.Task

/**
 * A landscape: its parts under one root part, shown in a view with a context. assetsDir is the
 * assets folder its parts load from unless they name their own.
 */
class Landscape(private val info: Info?, val assetsDir: String?) {
    class Info(val id: String)

    val root = LandscapePart("root", null)

    lateinit var context: LandscapeContext
        private set

    lateinit var view: LandscapeView
        private set

    var stage: Stage? = null
        private set

    val onSeasonLoadStart = EventDispatcher<Any?>()

    val onSeasonLoadFinish = EventDispatcher<Any?>()

    val onContentLoadTaskStart = EventDispatcher<Task>()

    private val onContextChange = EventListener<LandscapeContextDelta> { root.landscapeContextChange(it) }

    private val onHalfDayTick = EventListener<Any?> { root.halfDayTick() }

    /**
     * Key events whose payload is not a String are ignored.
     */
    private val onKey = EventListener<Any?> { if (it is String) root.specialEvent(it) }

    fun add(part: LandscapePart) {
        root.add(part)
    }

    /**
     * Throws IllegalStateException when the landscape was built without info.
     */
    fun requireInfo(): Info = checkNotNull(info)

    /**
     * Starts the parts' preloads, then attaches the parts to the view at once and starts play.
     */
    fun attach(context: LandscapeContext, view: LandscapeView) {
        this.context = context
        this.view = view
        val stage = context.renderer.stage
        this.stage = stage
        view.landscape = this
        // context and view are already set when root.init runs.
        root.init(this)
        preload()
        root.attach()
        root.play(true)
        context.onChange.add(onContextChange)
        stage.onHalfDayTick.add(onHalfDayTick)
        stage.onKey.add(onKey)
    }

    fun preload() {
        val task = CompositeTask()
        task.setName("Landscape.preload")
        root.collectPreloadTasks(task)
        task.start()
    }

    fun contentLoadTaskStart(task: Task) {
        onContentLoadTaskStart.dispatch(task)
    }

    fun notifyOnSeasonLoadStart() {
        onSeasonLoadStart.dispatch(null)
    }

    fun notifyOnSeasonLoadFinish() {
        onSeasonLoadFinish.dispatch(null)
    }

    fun dispose() {
        // stage is set only by attach, so a landscape that was never attached skips unsubscribing
        // and only disposes its parts.
        stage?.let {
            context.onChange.remove(onContextChange)
            it.onHalfDayTick.remove(onHalfDayTick)
            it.onKey.remove(onKey)
            // The view is cleared only if no other landscape has taken it since.
            if (view.landscape === this) view.landscape = null
        }
        root.dispose()
    }
}
