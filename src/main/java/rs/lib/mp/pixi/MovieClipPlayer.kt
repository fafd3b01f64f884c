package rs.lib.mp.pixi

import platform.Log
import rs.lib.mp.timing.FadeTimer

class MovieClipPlayer(val mc: MovieClip) {
    interface Listener {
        /**
         * Called when playing reaches the last frame of the range
         * in the current direction.
         * @param e the player
         */
        fun onEvent(e: MovieClipPlayer)
    }

    private var name: String? = null

    /**
     * Specifies whether playing should continue cyclical or stop
     * after playing was finished.
     */
    var loop = false

    /**
     * Whether to jump back to the opposite end of the range after
     * playing was finished without looping.
     */
    private var pauseAtEnd = false

    /**
     * Whether the movie is played forward. False - backward.
     */
    var forward = true

    /**
     * First frame to play.
     */
    private var startFrame = 1

    /**
     * End frame here ticker playing should stop.
     */
    private var endFrame: Int

    /**
     * Default delay of 33 ms, about 30 ticks per second.
     */
    private val ticker = FadeTimer(33)

    var listener: Listener? = null

    init {
        // startFrame and endFrame are 1-based and inclusive, and the clip index is frame - 1. By
        // default the range is the whole clip.
        endFrame = mc.frameCount
        // The player drives frames itself, so the clip's own playback is stopped.
        mc.stop()
        ticker.onTick.add(::tick)
    }

    private fun tick(event: rs.lib.mp.event.Event) {
        if (mc.parent == null) {
            Log.warn("MovieClipPlayer.tick(), mc is not added to parent, name=" + mc.name + ", uin=" + ticker.uin)
        }
        // Converts the clip's 0-based index to the 1-based frame now shown.
        var frame = mc.currentIndex + 1
        var doNotify = false
        if (forward) {
            if (frame == endFrame) {
                doNotify = true
                if (loop) {
                    // Looping wraps to the frame after startFrame.
                    frame = startFrame + 1
                } else {
                    ticker.stop()
                    if (pauseAtEnd) frame = startFrame
                }
            } else {
                frame++
                doNotify = frame == endFrame
            }
        } else {
            if (frame == startFrame) {
                doNotify = true
                if (loop) {
                    frame = endFrame - 1
                } else {
                    ticker.stop()
                    if (pauseAtEnd) frame = endFrame
                }
            } else {
                frame--
                doNotify = frame == startFrame
            }
        }
        // Happens when endFrame is below the shown frame: at frame 7 with endFrame 5, the next
        // frame 8 is clamped to 5.
        if (frame > endFrame) {
            Log.warn("frame > myEndFrame, fixed")
            frame = endFrame
        }
        mc.gotoAndStop(frame - 1)
        if (doNotify) {
            notifyListener()
        }
    }

    fun dispose() {
        ticker.onTick.remove(::tick)
        ticker.stop()
        // The player disposes the clip along with stopping its ticker.
        if (!mc.isDisposed()) mc.dispose()
    }

    fun getName() = name ?: mc.name

    fun gotoEndFrame() {
        mc.gotoAndStop(endFrame - 1)
    }

    fun gotoStartFrame() {
        mc.gotoAndStop(startFrame - 1)
    }

    private fun notifyListener() {
        listener?.onEvent(this)
    }

    fun setEndFrame(value: Int) {
        // -1 selects the last frame of the clip.
        endFrame = if (value == -1) {
            mc.frameCount
        } else {
            value
        }
    }

    fun setFps(value: Int) {
        // E.g. 24 fps gives a 41 ms delay; 0 gives an infinite float, which becomes
        // Long.MAX_VALUE.
        ticker.setDelay((1000 / value.toFloat()).toLong())
    }

    fun setTickerEnabled(value: Boolean) {
        ticker.setEnabled(value)
    }

    fun setStartFrame(value: Int) {
        var frame = value
        // -1 selects the first frame; the clip jumps there at once.
        if (frame == -1) frame = 1
        startFrame = frame
        mc.gotoAndStop(frame - 1)
    }
}
