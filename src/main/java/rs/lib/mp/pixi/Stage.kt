/*
 * Root display container that owns per-surface state: size and orientation, background colour, and
 * dispatchers for resize, key, scroll, scale and half-day tick events. Each instance registers
 * itself under the creating thread's id, so getCurrent finds it from that thread. The interaction,
 * box, font and UI managers are created lazily through overridable doCreate methods, and touch
 * events are handed to the InteractionManager. Adding or removing a child updates that child's
 * stage root.
 */
package rs.lib.mp.pixi

import font.FontManager
import rs.lib.mp.color.ColorUtils
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventDispatcher
import rs.lib.mp.event.EventListener
import rs.lib.mp.gl.display.BoxManager
import rs.lib.mp.gl.ui.UiManager
import rs.lib.mp.platform.platform
import rs.lib.mp.timing.FadeTimer

open class Stage(renderer: Renderer) : DisplayContainer() {
    var renderer: Renderer = renderer

    /**
     * Splits 0xRRGGBB into 0–1 floats in backgroundColorArray; for example, 0xFF8000 gives 1.0,
     * about 0.502 and 0.0. Bits above the low 24 are ignored.
     */
    var backgroundColor: Int = 0
        set(value) {
            field = value
            backgroundColorArray[0] = ((value shr 16) and 0xff) / 255f
            backgroundColorArray[1] = ((value shr 8) and 0xff) / 255f
            backgroundColorArray[2] = (value and 0xff) / 255f
        }

    var height: Int = 0
        private set

    /** if surface orientation is portrait */
    var isPortraitOrientation: Boolean = false

    var width: Int = 0
        private set

    val onGlScroll = EventDispatcher<ScrollEvent>()

    val onGlScale = EventDispatcher<ScaleEvent>()

    /**
     * Key into ourThreadToInstance; a second stage made on the same thread replaces the first
     * one's entry.
     */
    val threadId: Long = platform.currentThreadId()

    private val tickHalfDay = object : EventListener<Event> {
        override fun onEvent(event: Event?) {
           onHalfDayTick.dispatch(null)
        }
    }


    var v = ColorUtils.createVector()

    var v1 = ColorUtils.createVector()

    var v2 = ColorUtils.createVector()

    @JvmField
    var onResize = EventDispatcher<Any?>()

    var onKey = EventDispatcher<Any?>()

    var onHalfDayTick = EventDispatcher<Any?>()


    val interactionManager by lazy { doCreateInteractionManager() }


    val boxManager by lazy { doCreateRsBoxManager() }

    val fontManager by lazy { doCreateFontManager() }

    private val halfDayTimer: FadeTimer

    val uiManager by lazy { doCreateUiManager() }

    /**
     * isInteractive = true lets the stage receive touches bubbled up by
     * InteractionManager.dispatchTouch, which also falls back to the stage when nothing
     * interactive is hit.
     */
    init {
        ourThreadToInstance[threadId] = this

        setStage(this)

        // ticks every 12 hours
        halfDayTimer = FadeTimer(43200000L)
        halfDayTimer.onTick.add(tickHalfDay)
        halfDayTimer.start()
        isInteractive = true
    }

    val backgroundColorArray = floatArrayOf(0f, 0f, 0f)

    fun interface StageFactory {
        fun create(renderer: Renderer): Stage
    }

    override fun addChild(child: DisplayObject) {
        super.addChild(child)
        child.setStageRoot(this)
    }

    override fun addChildAt(child: DisplayObject, index: Int) {
        super.addChildAt(child, index)
        child.setStageRoot(this)
    }

    open fun doCreateFontManager(): FontManager {
        return FontManager()
    }

    open fun doCreateInteractionManager(): InteractionManager {
        return InteractionManager(this)
    }

    open fun doCreateRsBoxManager(): BoxManager {
        return BoxManager(this)
    }

    open fun doCreateUiManager(): UiManager {
        return UiManager(this)
    }

    /**
     * Reading the lazy managers here creates any that were never used, just to dispose them. The
     * thread entry is removed by id, whichever stage it maps to.
     */
    override fun doDispose() {
        ourThreadToInstance.remove(threadId)
        fontManager.dispose()
        uiManager.dispose()
        boxManager.dispose()
        halfDayTimer.onTick.remove(tickHalfDay)
        halfDayTimer.dispose()
    }

    val orientation: Int
        get() = if (isPortraitOrientation) {
            1
        } else {
            2
        }

    fun handleScaleEvent(glEvent: ScaleEvent) {
        onGlScale.dispatch(glEvent)
    }

    fun handleScrollEvent(rsScrollEvent: ScrollEvent) {
        onGlScroll.dispatch(rsScrollEvent)
    }

    fun handleTouchEvent(rsEvent: TouchEvent, time: Long) {
        interactionManager.handleEvent(rsEvent, time)
    }

    override fun removeChild(child: DisplayObject) {
        super.removeChild(child)
        child.setStageRoot(null)
    }

    /**
     * Fires onResize only on an actual change, and a square surface counts as portrait.
     */
    fun setSize(width: Int, height: Int) {
        if (this.width == width && this.height == height) return
        this.width = width
        this.height = height
        isPortraitOrientation = width <= height
        onResize.dispatch(null)
    }

    override fun updateTransform() {
        // ignore stage local transform
        val size = children.size
        for (i in 0 until size) {
            children[i].updateTransform()
        }
    }

    companion object {
        /**
         * checkNotNull throws IllegalStateException when no stage is registered for the calling
         * thread.
         */
        fun getCurrent(): Stage {
            return checkNotNull(ourThreadToInstance[platform.currentThreadId()])
        }

        private val ourThreadToInstance = java.util.concurrent.ConcurrentHashMap<Long, Stage>()
    }

}
