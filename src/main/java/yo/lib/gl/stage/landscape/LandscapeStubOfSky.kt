/*
 * A Shape named "landscapeStub", filled with one fixed colour and sized once, at construction, to
 * the view's width and height at that moment.
 */
package yo.lib.gl.stage.landscape

import rs.lib.mp.pixi.Shape
import yo.lib.mp.gl.landscape.core.LandscapeView

/**
 * A plain ground-coloured rectangle that stands in for the landscape below the sky until its
 * season has loaded.
 */
class LandscapeStubOfSky(view: LandscapeView) : Shape() {
    init {
        name = "landscapeStub"
        color = 0x6b8e4e
        setSize(view.width, view.height)
    }
}
