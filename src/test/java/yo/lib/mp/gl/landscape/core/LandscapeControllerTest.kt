/*
 * Checks how LandscapeController attaches a Landscape: parts get their name and parent, and the
 * sky horizon is laid out from the context's offset. A new landscape disposes the old one and
 * fires a landscape-change event carrying both.
 */
package yo.lib.mp.gl.landscape.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rs.lib.mp.event.EventListener

@RunWith(RobolectricTestRunner::class)
class LandscapeControllerTest {
    @Test
    fun landPartIsNamedAndLaidOutOnAttach() {
        val context = newLandscapeContext()
        context.setVerticalOffset(200f)
        context.setMinHeight(100)
        val controller = LandscapeController(context)
        // With this 800 px height and the 200 px offset, the horizon is 200 + 600 / 2 = 500.
        controller.view.setBounds(0f, 0f, 400f, 800f)
        val land = LandLandscapePart()
        controller.setLandscape(Landscape(null, null).apply { add(land) })
        assertEquals("land", land.dob.name)
        assertSame(land.landscape.root.dob, land.dob.parent)
        // halfway down the 600 px below the offset
        assertEquals(500f, controller.view.skyHorizonLevel)
    }

    @Test
    fun settingALandscapeDisposesTheOldOneAndDispatchesTheChange() {
        val controller = LandscapeController(newLandscapeContext())
        val events = ArrayList<LandscapeChangeEvent>()
        controller.onLandscapeChange.add(EventListener { events.add(it as LandscapeChangeEvent) })
        // The default landscape is the first change, with a null old landscape, so two events
        // exist after setLandscape.
        controller.showDefaultLandscape()
        val first = controller.landscape!!
        val second = Landscape(null, null)
        controller.setLandscape(second)
        assertEquals(2, events.size)
        assertEquals("landscape-change", events[0].type)
        assertSame(null, events[0].oldLandscape)
        assertSame(first, events[1].oldLandscape)
        assertSame(second, events[1].newLandscape)
        assertTrue(first.root.isDisposed)
        // The old root is gone from the view, which holds only the new root's display object.
        assertSame(second.root.dob, controller.view.children.single())
    }
}
