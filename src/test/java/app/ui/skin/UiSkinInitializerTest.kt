/*
 * Loads the UI atlas into a stage, installs the skin initializer as its theme, and checks the
 * skins, fonts, sizes and colors it gives to buttons, labels, choice and forecast controls, the
 * time bar, day tiles and tooltips. It also covers how styles are looked up when a style name is
 * unknown or a class has no entry of its own. Each control is styled by adding it to the stage and
 * validating it.
 */
package app.ui.skin

import controls.ChoiceControl
import controls.ForecastControl
import display.TextureGridSprite
import label.LabelControl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import render.GlRenderer
import rs.lib.gl.ui.Button
import rs.lib.gl.ui.ColorSkin
import rs.lib.gl.ui.Tooltip
import rs.lib.mp.gl.ui.Control
import rs.lib.mp.pixi.Shape
import rs.lib.mp.pixi.TextureAtlasLoadTask
import testing.idleUntil
import testing.setAppContext
import yo.lib.gl.stage.AndroidYoStage
import yo.lib.gl.ui.forecastPanel.DayTile
import yo.lib.gl.ui.forecastPanel.DayTileSkin
import yo.lib.gl.ui.timeBar.TimeBar

@RunWith(RobolectricTestRunner::class)
class UiSkinInitializerTest {
    private lateinit var stage: AndroidYoStage
    private lateinit var theme: UiSkinInitializer

    @Before
    fun setUp() {
        setAppContext()
        val renderer = GlRenderer { AndroidYoStage(it) }
        stage = renderer.stage as AndroidYoStage
        val task = TextureAtlasLoadTask(renderer, "ui/ui", 4)
        task.start()
        idleUntil { task.isFinished }
        // The atlas must be on the stage before the theme is built, since skins are cut from its
        // regions.
        stage.uiAtlas = task.atlas
        theme = UiSkinInitializer(stage.uiManager)
        stage.uiManager.theme = theme
    }

    private fun <T : Control> show(control: T, style: String? = null): T {
        control.styleName = style
        stage.addChild(control)
        // validate() applies the theme and lays the control out, and updateTransform() brings the
        // skins' world state up to date before any reads.
        control.validate()
        stage.updateTransform()
        return control
    }

    private fun Button.skin() = getChildAt(0) as ColorSkin

    @Test
    fun buttonsGetTheirSkinsFontsAndPressedLook() {
        val ui = stage.uiManager
        val b = show(Button())
        assertSame(theme.mediumFontStyle, b.fontStyle)
        assertEquals(33f, b.width)
        val grid = b.skin().content as TextureGridSprite
        assertEquals(33f, grid.width)
        assertEquals(ui.getAlpha("backgroundAlpha"), b.skin().alpha)
        b.setPressed(true)
        stage.updateTransform()
        // Pressing changes only the skin's alpha, from backgroundAlpha to darkBackgroundAlpha.
        assertEquals(ui.getAlpha("darkBackgroundAlpha"), b.skin().alpha)

        val game = show(Button(), "game-button")
        assertEquals(0x113f6f, game.skin().color)
        assertEquals(0.8f, game.skin().alpha)
        game.setPressed(true)
        stage.updateTransform()
        assertEquals(0x113f6f, game.skin().color)
        // For game-button a press keeps the color and lowers the alpha from 0.8 to 0.6.
        assertEquals(0.6f, game.skin().alpha)

        val tv = show(Button(), "tv-button")
        val normal = tv.skin()
        tv.isFocused = true
        assertSame(tv.focusedSkin, tv.getChildAt(0))
        stage.updateTransform()
        assertEquals(ui.getColor("focusColor"), tv.skin().color)
        tv.isFocused = false
        // Focus swaps in a separate skin colored with focusColor, and losing focus brings back the
        // very same normal skin object.
        assertSame(normal, tv.getChildAt(0))
    }

    @Test
    fun aStyleFallsBackToUnnamedAndAClassToItsNearestRegisteredSuperclass() {
        assertSame(theme.mediumFontStyle, show(Button(), "no-such-style").fontStyle)
        // A label given the game-button style gets that style's 0.8 alpha.
        assertEquals(0.8f, show(LabelControl(), "game-button").skin().alpha)
        assertSame(theme.smallFontStyle, show(LabelControl()).fontStyle)
        val choice = show(ChoiceControl())
        assertTrue((choice.defaultSkin as ColorSkin).content is Shape)
        assertEquals(null, choice.focusedSkin)
        val forecast = show(ForecastControl())
        assertTrue((forecast.defaultSkin as ColorSkin).content is TextureGridSprite)
        assertNotNull(forecast.focusedSkin)
    }

    @Test
    fun panelsGetTheirSkinsCursorAndPointer() {
        val bar = show(TimeBar())
        bar.setWidth(300f)
        bar.validate()
        val today = bar.todaySkin as ColorSkin
        // At a width of 300 the today skin starts at 25 and is 123 wide, so the separator starts
        // at 25 + 123 = 148 and the tomorrow skin 4 pixels later, at 152.
        assertEquals(listOf(25f, 123f), listOf(today.x, (today.content as TextureGridSprite).width))
        assertEquals(148f, bar.separatorSkin.x)
        assertEquals(152f, bar.tomorrowSkin.x)
        val c = bar.cursor
        // The child order is the drawing order, so the glow is drawn first, behind the rest.
        assertEquals(listOf(c.glow, c.shadow, c.body, c.dot), c.children)
        val frame = stage.uiAtlas.getRegion("cursor-glow")!!.frame
        // Comparing frame origins shows that each cursor piece is cut from its own named atlas
        // region.
        assertEquals(listOf(frame.x, frame.y), c.glow!!.subTexture.frame.let { listOf(it.x, it.y) })
        val dot = stage.uiAtlas.getRegion("cursor-dot")!!.frame
        assertEquals(listOf(dot.x, dot.y), c.dot!!.subTexture.frame.let { listOf(it.x, it.y) })
        assertEquals("timeStripe", bar.timeLayer.stripe!!.name)

        val tile = show(DayTile())
        assertEquals("front", (tile.selectedSkin as DayTileSkin).front.name)
        assertEquals("frontFocusedSkin", (tile.focusedSkin as DayTileSkin).front.name)

        val tip = show(Tooltip())
        assertNotNull(tip.pointer.bitmap.subTexture)
        assertEquals(stage.uiManager.getColor("highlightColor"), tip.highlightColor)
    }
}
