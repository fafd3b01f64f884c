/*
 * Keeps a small herd of walking horse and cow child parts on a landscape, loading their animation
 * sources lazily and spawning them on timers. doInit creates one texture atlas task per role,
 * requestHorseSource turns a finished atlas into a MovieClipVectorSource cached in horseSources,
 * and the sources array holds what this part has received so far. On attach, a missing role-0
 * source starts a timed preload of a random role, and each completed preload schedules the other
 * role. updateNextSpawn runs after spawns, exits, play changes and weather changes, and decides
 * whether the spawn timer runs and how long it waits.
 */
package yo.lib.gl.stage.landscape.parts.horse

import animation.MovieClipVectorSource
import util.RandomUtils
import platform.Log
import core.Quality
import platform.Debug
import platform.FolderNames
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.TextureAtlas
import rs.lib.mp.pixi.TextureAtlasLoadTask
import rs.lib.mp.task.ParallelTask
import rs.lib.mp.task.Task
import util.StringUtil
import rs.lib.mp.timing.FadeTimer
import context.LandscapeContextDelta
import yo.lib.gl.animals.horse.Horse
import yo.lib.mp.gl.landscape.core.LandscapePart

open class WalkingHorsesPart(name: String, folderName: String? = null) : LandscapePart(name, folderName) {
    /**
     * Must be assigned before attach, because addHorsePart and updateNextSpawn index into it.
     */
    lateinit var areas: ArrayList<HorseWalkingArea>
    var distanceScale = 1f
    /**
     * Counts preload callbacks, including ones that carry a null source; the second callback
     * completes rolesLoadedTask.
     */
    private var roleLoadedCount = 0
    /**
     * Both counters only grow; the second horse gets a different name and tint, and once one cow
     * exists no further cow is chosen.
     */
    private var horseCount = 0
    private var cowCount = 0
    /**
     * Indexed by role: 0 loads the horse atlas and 1 loads the cow atlas.
     */
    private lateinit var horseAtlasTasks: Array<TextureAtlasLoadTask?>
    private lateinit var horseSources: Array<MovieClipVectorSource?>
    private val onRoleLoaded = MovieClipVectorSource.ReadyCallback { sender ->
        roleLoadedCount++
        if (roleLoadedCount == 2) {
            rolesLoadedTask.done()
        }
    }

    private lateinit var rolesLoadedTask: ParallelTask

    /**
     * Spawning reads only this array, so a source cached in horseSources is not used until it is
     * copied here.
     */
    private val sources = arrayOfNulls<MovieClipVectorSource>(2)

    /**
     * -1 means no preload is pending; both preload callbacks check it and skip when it is -1.
     */
    private var roleToPreload = -1

    private val tickIgnitePreload = object : EventListener<Event> {
        override fun onEvent(event: Event) {
            if (roleToPreload == -1) {
                Log.d("WalkingHorsesPart.tickIgnitePreload(), myRoleToPreload is -1, skipped")
                return
            }
            requestHorseSource(roleToPreload, onMovieClipVectorSourceReady)
        }
    }

    /**
     * Stores the loaded source under the pending role, clears the pending role, then queues the
     * other role before refreshing spawning.
     */
    private val onMovieClipVectorSourceReady = MovieClipVectorSource.ReadyCallback { source ->
        if (!isAttached) return@ReadyCallback
        if (source == null) return@ReadyCallback
        if (roleToPreload == -1) {
            Log.d("WalkingHorsesPart.onMovieClipVectorSourceReady(), myRoleToPreload = -1, skipped")
            return@ReadyCallback
        }
        val role = roleToPreload
        sources[role] = source
        roleToPreload = -1
        scheduleSecondRolePreload(1 - role)
        if (!canLive()) return@ReadyCallback
        updateNextSpawn()
    }

    private val tickSpawn = object : EventListener<Event> {
        override fun onEvent(event: Event) {
            if (Debug.isStatic) return
            spawnEntrance()
            updateNextSpawn()
        }
    }

    private val preloadIgnitionTimer = FadeTimer(FIRST_PRELOAD_IGNITION_DELAY, 1)
    private val spawnTimer = FadeTimer(1000, 1)

    init {
        distance = 1000f
    }

    /**
     * When more than one area exists, avoids the first child's area; for example, with r = 0
     * matching it, index 1 is used instead.
     */
    private fun addHorsePart(): WalkingHorsePart {
        var previous: HorseWalkingArea? = null
        if (children.size != 0) {
            val firstPart = children[0] as WalkingHorsePart
            previous = firstPart.area
        }
        val r = RandomUtils.randomInt(0, areas.size - 1)
        var area = areas[r]
        if (previous != null && area == previous && areas.size > 1) {
            area = areas[if (r == 0) 1 else 0]
        }
        val haveHorse = sources[0] != null
        val haveCow = sources[1] != null
        // Horse is chosen on a coin flip, or whenever a cow is not allowed; with only the horse
        // source loaded, cow is false and horse is true.
        val cow = cowCount != 1 && haveCow
        var horse = haveHorse && (!(Math.random() < 0.5) || !cow)
        if (horse) {
            horseCount++
        } else {
            cowCount++
            horse = false
        }

        val result = createHorsePart(if (horse) 0 else 1, area)
        add(result)

        // Tint defaults to white; a small random chance and the special model state each override
        // both name and tint.
        var color = 0xffffff
        if (horse) {
            result.horseName = "Millie"
            if (horseCount == 2) {
                result.horseName = "Franky"
                color = 0xe4e4e4
            }
            if (Math.random() < .05f) {
                result.horseName = "Oilly"
                color = 0x555555
            }
            if (this.context.model.getState().isSpecial()) {
                result.horseName = "Billy"
                color = 0xbf9260
                if (horseCount == 2) {
                    result.horseName = "Washy"
                    color = 0xedbe8a
                }
            }
        } else {
            result.horseName = "Marfa"
        }
        result.color = color
        return result
    }

    /**
     * Children may exist only while the weather name differs from "winter".
     */
    private fun canLive(): Boolean {
        val weatherName = context.getWeather().getName()
        return !StringUtil.equal(weatherName, "winter")
    }

    private fun haveSource() = sources[0] != null || sources[1] != null

    /**
     * Uses folder index 3 for quality levels 2 to 4 and -1 otherwise.
     */
    private fun initHorseTasks() {
        val quality = Quality.level
        var folderIndex = 3
        if (quality != 4 && quality != 3 && quality != 2) folderIndex = -1

        horseAtlasTasks = arrayOfNulls(2)
        horseSources = arrayOfNulls(2)

        var task = TextureAtlasLoadTask(renderer, "landscape/share/animal/horse", 2)
        task.folderIndex = folderIndex
        horseAtlasTasks[0] = task

        task = TextureAtlasLoadTask(renderer, "landscape/share/animal/cow", 2)
        task.folderIndex = folderIndex
        horseAtlasTasks[1] = task
    }

    /**
     * Releases the child's role source before disposing the child; the loop ends only once dispose
     * removes the part from children.
     */
    private fun removeAllChildren() {
        if (!haveSource()) return
        while (children.size != 0) {
            val part = children[children.size - 1] as WalkingHorsePart
            val role = part.horse.role
            checkNotNull(sources[role]).release()
            part.dispose()
        }
    }

    /**
     * Does nothing if the role is already cached; otherwise restarts the ignition timer, with a
     * 100 ms delay in short-delay debug mode.
     */
    private fun scheduleSecondRolePreload(role: Int) {
        if (role == -1) {
            Log.w("scheduleSecondRolePreload() role is -1, skipped")
            return
        }
        if (getHorseSource(role) != null) return
        roleToPreload = role
        var delay = SECOND_PRELOAD_IGNITION_DELAY
        if (Debug.isShortDelay) delay = 100
        preloadIgnitionTimer.delay = delay
        preloadIgnitionTimer.start()
        preloadIgnitionTimer.reset()
    }

    /**
     * Used by the "q" special event: the new part gets a random position and direction and browses
     * in place instead of walking in.
     */
    private fun spawn() {
        val part = addHorsePart()
        part.randomisePositionDirection()
        part.browse()
    }

    private fun spawnEntrance() {
        val horsePart = addHorsePart()
        horsePart.walkIn()
    }

    private fun totalUpdate() {
        if (!canLive()) {
            removeAllChildren()
        }
        updateNextSpawn()
    }

    private fun populate() {
        val horsePart = addHorsePart()
        horsePart.walkIn()
    }

    /**
     * Gate is the child limit: 1 when there is no horse source, or when there is a single area
     * whose entrances differ; otherwise it is 2.
     */
    private fun updateNextSpawn() {
        var gate = if (sources[0] == null || areas.size == 1 && areas[0].leftEntrance != areas[0].rightEntrance) 1 else 2
        val tick = isPlay() && haveSource() && canLive() && children.size < gate
        // Returns early when the timer is already in the wanted state, so a running countdown is
        // not restarted.
        if (tick == spawnTimer.isRunning) return
        if (!tick) {
            spawnTimer.stop()
            return
        }
        var delay: Long
        // With children present, waits 10 to 60 s; for example, d = 25.5 gives 25500 ms. An empty
        // field respawns after 1 s.
        if (children.size > 0) {
            var d = RandomUtils.randomFloat(10f, 60f)
            delay = (1000 * d).toLong()
        } else {
            delay = 1000
        }
        if (!Debug.isStatic) {
            spawnTimer.delay = delay
            spawnTimer.start()
            spawnTimer.reset()
        }
    }

    /**
     * Throws when neither role has a source. The child is named "horse" plus the count after
     * adding it.
     */
    fun createHorsePart(role: Int, area: HorseWalkingArea): WalkingHorsePart {
        if (!haveSource()) {
            throw IllegalStateException("WalkingHorsesPart.addHorsePart(), source missing, skipped")
        }
        val source = checkNotNull(sources[role])
        val mcSet = source.movieClips
        if (mcSet == null) throw RuntimeException("mcSet is null")
        val result = WalkingHorsePart(this, area, role, mcSet, "horse" + (children.size + 1))
        result.distance = distance
        val folderIndex = mcSet[0].subTextures[0].texture.folderIndex
        var sourceScale = 1f
        // Scale compares the texture folder with folder 1; if that ratio is 2 and distanceScale is
        // 1, the child gets 0.5. Folder -1 keeps the ratio at 1.
        if (folderIndex != -1) sourceScale = FolderNames.getScale(folderIndex) / FolderNames.getScale(1)
        result.distanceScale = distanceScale / sourceScale
        val vectorScale = getVectorScale()
        result.horse.worldY = area.y * vectorScale
        return result
    }

    override fun doAttach() {
        // This random role is the first one preloaded when the horse source is not yet cached.
        var role = if (Math.random() < .5) 0 else 1
        if (WalkingHorsePart.DEBUG_WALK_IN) {
            role = 1
        }
        sources[0] = getHorseSource(0)
        sources[1] = getHorseSource(1)
        if (sources[0] == null) {
            if (role == -1) Log.w("role is -1")
            roleToPreload = role
            preloadIgnitionTimer.onTick.add(tickIgnitePreload)
            preloadIgnitionTimer.reset()
        }
        if (canLive() && haveSource()) {
            // Adds one walking-in part at once when sources and weather allow it.
            if (!Debug.isStatic) populate()
        }
        spawnTimer.onTick.add(tickSpawn)

        updateNextSpawn()
    }

    /**
     * Returns a preload only in static or preload-enabled mode; the ParallelTask is marked done by
     * onRoleLoaded after both roles report.
     */
    override fun doCreatePreloadTask(): Task? {
        if (!Debug.isStatic && !Debug.isPreloadEnabled) return null
        rolesLoadedTask = ParallelTask()
        requestHorseSource(0, onRoleLoaded)
        requestHorseSource(1, onRoleLoaded)
        return rolesLoadedTask
    }

    /**
     * Unhooks both timers so no spawn or preload fires while the part is detached.
     */
    override fun doDetach() {
        removeAllChildren()
        preloadIgnitionTimer.onTick.remove(tickIgnitePreload)
        preloadIgnitionTimer.stop()
        spawnTimer.onTick.remove(tickSpawn)
        spawnTimer.stop()
    }

    /**
     * Cancels unfinished atlas loads and disposes the atlases of successful ones along with any
     * created sources.
     */
    override fun doDispose() {
        for (i in 0..1) {
            val task = horseAtlasTasks[i] ?: continue
            if (!task.isFinished) task.cancel()
            if (task.isSuccess) task.atlas.dispose()
        }
        horseSources[0]?.dispose()
        horseSources[1]?.dispose()
    }

    override fun doInit() {
        initHorseTasks()
    }

    /**
     * Ignored until a source exists; only a full change or a weather change triggers removal and
     * rescheduling.
     */
    override fun doLandscapeContextChange(delta: LandscapeContextDelta) {
        if (!haveSource()) return
        if (delta.all || delta.weather) {
            totalUpdate()
        }
    }

    override fun doPlay(value: Boolean) {
        // Pauses or resumes the spawn countdown, then re-evaluates it when playing.
        spawnTimer.isActive = value
        if (value) updateNextSpawn()
    }

    override fun doSpecialEvent(delta: String): Boolean {
        if (delta == "q") {
            spawn()
            return true
        }
        return false
    }

    fun getHorseSource(role: Int): MovieClipVectorSource? {
        return horseSources[role]
    }

    /**
     * Called when a child finishes walking out; freeing its slot may let the spawn timer start
     * again.
     */
    fun onExit(part: WalkingHorsePart) {
        part.dispose()
        updateNextSpawn()
    }

    /**
     * Starts loading if required
     */
    fun requestHorseSource(role: Int, callback: MovieClipVectorSource.ReadyCallback) {
        if (horseSources[role] != null) {
            callback.onReady(horseSources[role])
            return
        }
        // Without an atlas task the callback is never called.
        val task = horseAtlasTasks[role] ?: return
        if (task.isFinished) {
            requestHorseSource(role, task, callback)
        } else {
            // The one-shot listener removes itself, and the task starts only if it is idle, so
            // several requests share a single load.
            task.onFinishSignal.add(object : EventListener<Event> {
                override fun onEvent(event: Event) {
                    task.onFinishSignal.remove(this)
                    requestHorseSource(role, task, callback)
                }
            })
            if (!task.isRunning) task.start()
        }
    }

    /**
     * A null atlas is reported as null without caching anything; otherwise the source is built
     * once and stored by role.
     */
    private fun requestHorseSource(role: Int, task: TextureAtlasLoadTask, callback: MovieClipVectorSource.ReadyCallback) {
        task.whenReady(object : TextureAtlasLoadTask.ReadyCallback {
            override fun onReady(atlas: TextureAtlas?) {
                if (atlas == null) {
                    callback.onReady(null)
                    return
                }
                horseSources[role] = Horse.createHorseSource(role, atlas)
                callback.onReady(horseSources[role])
            }
        })
    }

    companion object {
        /**
         * Delays are in milliseconds, like the spawn timer delays set in updateNextSpawn.
         */
        private val FIRST_PRELOAD_IGNITION_DELAY = 1000L
        private val SECOND_PRELOAD_IGNITION_DELAY = 1000L
    }
}
