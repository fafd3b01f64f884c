/*
 * Sets the app context, then builds a LandscapeContext on a new GlRenderer.
 */
package yo.lib.mp.gl.landscape.core

import render.GlRenderer
import rs.lib.mp.pixi.Stage
import testing.setAppContext

fun newLandscapeContext(): LandscapeContext {
    setAppContext()
    return LandscapeContext(GlRenderer { Stage(it) })
}
