/*
 * Checks WalkingHorsesPart, the third child of the default landscape's root. It loads a horse
 * source for roles 0 and 1 and adds one walking horse about a second after the first source is
 * ready. It names and colours that horse, and adds none in winter.
 */
package yo.lib.gl.stage.landscape.parts.horse

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import yo.lib.mp.gl.landscape.core.LandscapeController
import testing.idleFor
import testing.idleUntil
import yo.lib.mp.gl.landscape.core.newLandscapeContext

@RunWith(RobolectricTestRunner::class)
class WalkingHorsesPartTest {
    private val context = newLandscapeContext()

    /**
     * Each call builds a new controller on the shared context, so a weather name set first applies
     * from the start.
     */
    private fun horses() = LandscapeController(context).apply { showDefaultLandscape() }.landscape!!.root.children[2] as WalkingHorsesPart

    private fun WalkingHorsesPart.hasSource(role: Int) = getHorseSource(role) != null

    @Test
    fun anAnimalWalksInASecondAfterItsAtlasLoads() {
        val horses = horses()
        idleUntil { horses.hasSource(0) || horses.hasSource(1) }
        // 900 ms after a source appears no horse has been added yet; by 1100 ms exactly one has.
        idleFor(900)
        assertEquals(0, horses.children.size)
        idleFor(200)
        val part = horses.children.single() as WalkingHorsePart
        assertSame(horses.dob, part.horse.parent)
        // Role 1 is always Marfa; otherwise the horse is Oilly, with 0x555555, or Millie.
        val expected = when {
            part.horse.role == 1 -> "Marfa" to 0xffffff
            part.horseName == "Oilly" -> "Oilly" to 0x555555
            else -> "Millie" to 0xffffff
        }
        assertEquals(expected, part.horseName to part.color)
        assertEquals(part.horseName, part.horse.name)
        // the other role's atlas follows
        idleUntil { horses.hasSource(0) && horses.hasSource(1) }
    }

    @Test
    fun winterRemovesTheAnimalsAndNoneSpawns() {
        val horses = horses()
        idleUntil { horses.children.size == 1 }
        context.setWeatherName("winter")
        assertEquals(0, horses.children.size)
        idleFor(70_000)
        assertEquals(0, horses.children.size)
    }

    @Test
    fun noAnimalSpawnsWhenTheWeatherIsWinterFromTheStart() {
        context.setWeatherName("winter")
        val horses = horses()
        idleUntil { horses.hasSource(0) && horses.hasSource(1) }
        idleFor(3000)
        assertEquals(0, horses.children.size)
    }
}
