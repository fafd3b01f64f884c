/*
 * Moves one Horse through a cycle driven by a FadeTimer. walkIn or randomisePositionDirection
 * places it, and each tick then either moves it toward targetX or counts down its browse time.
 * Reaching the target starts browsing or, once exiting, hands the part to the host. update turns
 * the landscape position into the horse's x and scale.
 */
package yo.lib.gl.stage.landscape.parts.horse

import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.MovieClip
import rs.lib.mp.timing.FadeTimer
import util.RandomUtils
import yo.lib.gl.animals.horse.Horse
import yo.lib.mp.gl.landscape.core.LandscapePart
import kotlin.math.abs

/**
 * One animal of a WalkingHorsesPart. It walks in from an entrance of its area to a random spot,
 * browses there for 5 to 15 s, walks out at the nearer entrance and is then handed back to the
 * host's onExit. Positions are in landscape units.
 */
class WalkingHorsePart(
    private val host: WalkingHorsesPart,
    val area: HorseWalkingArea,
    role: Int,
    clips: Array<MovieClip>,
    name: String
) : LandscapePart(name, null) {
    val horse = Horse(role, clips)

    var horseName = ""
        set(value) {
            field = value
            horse.name = value
        }

    var color = 0xffffff

    var distanceScale = 1f

    private var position = 0f
    private var direction = 1
    private var targetX = 0f
    private var isExiting = false
    private var browseLeft = 0L
    private val timer = FadeTimer(TICK_DELAY)
    private val onTick = EventListener<Event> { tick() }

    init {
        dob = horse
        timer.onTick.add(onTick)
    }

    fun walkIn() {
        position = if (Math.random() < .5) area.leftEntrance else area.rightEntrance
        walkTo(RandomUtils.randomFloat(area.leftEntrance, area.rightEntrance))
    }

    fun randomisePositionDirection() {
        position = RandomUtils.randomFloat(area.leftEntrance, area.rightEntrance)
        direction = if (Math.random() < .5) 1 else -1
        update()
    }

    fun browse() {
        browseLeft = RandomUtils.randomInt(5000, 15000).toLong()
        horse.browse()
        timer.start()
    }

    private fun walkTo(x: Float) {
        targetX = x
        // When the target equals the position, the old direction is kept, so the horse does not
        // flip.
        if (x != position) direction = if (x > position) 1 else -1
        horse.walk()
        update()
        timer.start()
    }

    private fun tick() {
        // While browsing, the elapsed time is subtracted from browseLeft. Once it runs out, the
        // horse leaves by the nearer entrance: at 100 in an area from 20 to 340 it goes left,
        // since 80 < 240, and a tie goes right.
        if (browseLeft > 0) {
            browseLeft -= timer.getDelta()
            if (browseLeft > 0) return
            isExiting = true
            val nearLeft = position - area.leftEntrance < area.rightEntrance - position
            walkTo(if (nearLeft) area.leftEntrance else area.rightEntrance)
            return
        }
        // With SPEED 30 and a 40 ms delta the step is 1.2 units. Within one step of the target,
        // the horse snaps onto it instead.
        val step = SPEED * timer.getDelta() / 1000f
        if (abs(targetX - position) > step) {
            position += direction * step
            update()
            return
        }
        position = targetX
        update()
        if (isExiting) host.onExit(this) else browse()
    }

    private fun update() {
        val scale = distanceScale * vectorScale
        horse.x = position * vectorScale
        // A negative scaleX mirrors the clip about its centred origin, so the horse faces the way
        // it moves.
        horse.scaleX = direction * scale
        horse.scaleY = scale
    }

    override fun doDetach() {
        timer.stop()
    }

    override fun doDispose() {
        timer.onTick.remove(onTick)
        timer.dispose()
    }

    companion object {
        const val DEBUG_WALK_IN = false

        private const val TICK_DELAY = 40L

        /**
         * Walking speed in landscape units per second.
         */
        private const val SPEED = 30f
    }
}
