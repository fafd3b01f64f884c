/*
 * Base for landscape parts that swap their content by season. Subclasses build a display object
 * for each key and report whether they use a container of their own, while seasonId and
 * customContainer record what was loaded and where it goes.
 */
package yo.lib.gl.stage.landscape.parts

import rs.lib.mp.pixi.DisplayContainer
import rs.lib.mp.pixi.DisplayObject
import yo.lib.mp.gl.landscape.core.LandscapePart

/**
 * A landscape part that shows one season at a time. path names the part and the season files;
 * assetsDir, when given, replaces the landscape's assets folder.
 */
abstract class SeasonBook(val path: String, val assetsDir: String? = null) : LandscapePart(path, null) {
    /**
     * The season shown, null until one has been loaded.
     */
    var seasonId: String? = null

    /**
     * The container that holds the season's display objects.
     */
    var customContainer: DisplayContainer? = null
        private set

    /**
     * The only way to set customContainer from outside, since its setter is private.
     */
    fun setContainer(container: DisplayContainer) {
        customContainer = container
    }

    /**
     * The season the context asks for: its weather name.
     */
    fun resolveSeasonId(): String = context.weather.name

    abstract fun buildDobForKey(key: String?): DisplayObject?

    abstract fun getHasCustomContainer(): Boolean
}
