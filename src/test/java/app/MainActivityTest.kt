/*
 * Builds and destroys one activity before its load can finish, then fully starts a second, and
 * checks that the first never gets a screen even after the second's screen is ready and another
 * second has passed.
 */
package app

import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.idleFor
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w540dp-h960dp-xhdpi")
class MainActivityTest {
    @Test
    fun anActivityDestroyedDuringItsLoadBuildsNoScreen() {
        val first = Robolectric.buildActivity(MainActivity::class.java).create().destroy().get()
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { next.screen != null }
        idleFor(1000)
        assertNull(first.screen)
    }
}
