/*
 * Back is added before front, so front draws on top, and setSize gives both the same width and
 * height.
 */
package yo.lib.gl.ui.forecastPanel

import rs.lib.gl.ui.ColorSkin
import rs.lib.mp.pixi.DisplayContainer

/**
 * A day tile's skin: the back tab with the front tab over it, both sized to the tile.
 */
class DayTileSkin(val front: ColorSkin, val back: ColorSkin) : DisplayContainer() {
    init {
        addChild(back)
        addChild(front)
    }

    override fun setSize(width: Float, height: Float) {
        back.setSize(width, height)
        front.setSize(width, height)
    }
}
