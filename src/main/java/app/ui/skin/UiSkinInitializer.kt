/*
 * Builds the app's UI theme. The constructor registers one initializer object per control class,
 * some also keyed by a name string such as "game-button" or "background". Each initializer
 * receives a control, casts it to the type it expects, and sets that control's skins, paddings,
 * minimum sizes and font styles. Sizes are multiplied by the UiManager scale captured at
 * construction, and several branches pick different numbers for phones, tablets and other screens
 * through ScreenSize. Atlas regions are cut once into TextureSplit and TextureGrid fields, and
 * each init call wraps them in fresh sprites and ColorSkin objects, so every control gets its own
 * display objects.
 */
package app.ui.skin

import app.sprite.TextureGrid
import app.sprite.TextureSplit
import util.FontSizes
import locale.RtlSettings
import controls.ChoiceControl
import controls.DefaultControl
import controls.ForecastControl
import controls.ForecastSkinPanel
import controls.LayoutControl
import controls.RefreshIcon
import controls.SkinnedControl
import details.DetailsPanel
import display.TextureGridSprite
import display.TextureSplitSprite
import font.FontStyle
import device.ScreenSize
import platform.Debug
import text.TextFormat
import label.LabelControl
import summary.SummaryControl
import rs.lib.gl.ui.Button
import rs.lib.gl.ui.ColorSkin
import rs.lib.gl.ui.SkinnedPanel
import rs.lib.gl.ui.Tooltip
import rs.lib.gl.ui.TooltipPointer
import rs.lib.mp.gl.ui.Control
import rs.lib.mp.gl.ui.Theme
import rs.lib.mp.gl.ui.UiManager
import rs.lib.mp.pixi.Bitmap2
import rs.lib.mp.pixi.DisplayContainer
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.Shape
import rs.lib.mp.pixi.TextureRegion
import rs.lib.mp.pixi.TextureFrame
import yo.lib.gl.ui.TemperatureIndicator
import yo.lib.gl.ui.TimeIndicator
import yo.lib.gl.ui.TimeLabel
import yo.lib.gl.ui.crumbBar.CrumbBar
import yo.lib.gl.ui.forecastPanel.DayTile
import yo.lib.gl.ui.forecastPanel.DayTileSeparator
import yo.lib.gl.ui.forecastPanel.DayTileSkin
import yo.lib.gl.ui.forecastPanel.ForecastPanel
import yo.lib.gl.ui.inspector.InspectorFolder
import yo.lib.gl.ui.inspector.classic.ClassicInspector
import yo.lib.gl.ui.inspector.phone.PhoneInspector
import yo.lib.gl.ui.timeBar.TimeBar
import yo.lib.gl.ui.weather.WeatherStatePanel
import yo.lib.mp.gl.core.CoreStage

/**
 * The theme that supplies skins and styles for the controls registered in the init block; fixed
 * fallback colors and alpha come from the Defaults companion.
 */
class UiSkinInitializer(val uiManager: UiManager) : Theme() {

    /**
     * Read once from uiManager when the theme is built, so a later change to uiManager.scale does
     * not resize anything this theme produces.
     */
    private var scale = uiManager.scale

    /**
     * Horizontally split texture for the live button, shared by every live button; each one wraps
     * it in its own TextureSplitSprite. The !! throws at construction if the atlas has no
     * "live-button-up" region.
     */
    private val liveButtonUp = TextureSplit(
        CoreStage.instance.uiAtlas.getRegion("live-button-up")!!,
        15 * scale,
        2 * scale,
        TextureSplit.HORIZONTAL
    )

    /**
     * Nine-part grid over the "round-rect" region that backs most rounded button and panel skins;
     * it is assigned in the init block, after the initializers are registered.
     */
    private val roundRectBox: TextureGrid

    /**
     * Rounded tab used as the front half of a selected or focused DayTile.
     */
    private val roundTab: TextureGrid

    /**
     * Inverted rounded tab used as the back half of a DayTile skin, paired with roundTab.
     */
    private val roundTabInverted: TextureGrid

    /**
     * Split texture for the TimeBar's time stripe; checkNotNull throws IllegalStateException
     * during construction if the region is absent.
     */
    private val timeStripe = TextureSplit(
        checkNotNull(CoreStage.instance.uiAtlas.getRegion("time-stripe-round")),
        14 * scale,
        5 * scale
    )

    /**
     * Cursor parts for the TimeBar, kept nullable because getRegion can return null; TimeBarInit
     * wraps each one in a new Bitmap2 per TimeBar.
     */
    private val cursorBody: TextureRegion?

    private val cursorShadow: TextureRegion?

    private val cursorDot: TextureRegion?

    private val cursorGlow: TextureRegion?

    private fun getSmallTimeFontSize(): Int {
        // Small time font size, rounded to an Int: 12 units on phones and 18 elsewhere, so scale 2
        // gives 24 or 36.
        return if (ScreenSize.isPhone) {
            Math.round(12 * scale)
        } else {
            Math.round(18 * scale)
        }
    }

    /**
     * Temperature font size: 43 units on phones and 50 elsewhere, so scale 1.5 gives 64.5 rounded
     * to 65 on a phone and 75 elsewhere.
     */
    private fun getTemperatureFontSize(): Int {
        return if (ScreenSize.isPhone) {
            Math.round(43 * scale)
        } else {
            Math.round(50 * scale)
        }
    }

    /**
     * Tablet is tested before phone, so a device that reports both gets the tablet size. At scale
     * 1.5 the results are 52.5 rounded to 53 (tablet), 43.5 rounded to 44 (phone) and 63 (any
     * other screen).
     */
    private fun getTimeFontSize(): Int {
        return if (ScreenSize.isTablet) {
            Math.round(35 * scale)
        } else if (ScreenSize.isPhone) {
            Math.round(29 * scale)
        } else {
            Math.round(42 * scale)
        }
    }

    /**
     * Phone is tested before tablet here, the reverse of getTimeFontSize. At scale 2 the results
     * are 32 on a phone, 52 on a tablet and 64 otherwise.
     */
    private fun getAmpmFontSize(): Int {
        return if (ScreenSize.isPhone) {
            Math.round(16 * scale)
        } else if (ScreenSize.isTablet) {
            Math.round(26 * scale)
        } else {
            Math.round(32 * scale)
        }
    }

    /**
     * The initializer objects are created before roundRectBox, the tab grids and the font styles
     * are assigned further down in this block. They read those members only inside init(control),
     * so this works as long as no initializer runs before the constructor finishes.
     */
    init {
        // Unnamed Button registration; the named Button entries below pair a specific initializer
        // with a name string.
        addInitializer(DefaultSkinInit(), Button::class)
        addInitializer(DefaultSkinInit(), DefaultControl::class)
        addInitializer(SmallFontInit(), LabelControl::class)
        addInitializer(GameButtonInit(), Button::class, "game-button")
        addInitializer(AlarmPromptButtonInit(), Button::class, "alarm-prompt-button")
        addInitializer(LiveButtonInit(), Button::class, "yo-live-button")
        addInitializer(TransparentButtonInit(), Button::class, "yo-transparent-button")
        addInitializer(TvButtonInit(), Button::class, "tv-button")
        addInitializer(CloseButtonInit(), Button::class, "close-button")
        addInitializer(TooltipInit(), Tooltip::class)
        // SkinnedPanel is registered twice without a name, here with ChoiceSkinInit and again with
        // SelectorSkinInit, so a change to either one may affect the same panels.
        addInitializer(ChoiceSkinInit(), SkinnedPanel::class)
        addInitializer(ChoiceDefaultSkinInit(), ChoiceControl::class)
        addInitializer(LayoutInit(), LayoutControl::class)
        addInitializer(TimeLabelInit(), TimeLabel::class)
        addInitializer(TimeIndicatorInit(), TimeIndicator::class)
        addInitializer(InspectorFolderInit(), InspectorFolder::class)
        addInitializer(TemperatureIndicatorInit(), TemperatureIndicator::class)
        // PhoneInspector and ClassicInspector each get an unnamed entry and a "background" entry.
        // The "background" variants set the same fonts and also attach a rounded background skin.
        addInitializer(PhoneInspectorInit(), PhoneInspector::class)
        addInitializer(PhoneInspectorSkinInit(), PhoneInspector::class, "background")
        addInitializer(ClassicInspectorInit(), ClassicInspector::class)
        addInitializer(ClassicInspectorSkinInit(), ClassicInspector::class, "background")
        addInitializer(CrumbBarInit(), CrumbBar::class)
        addInitializer(RefreshIconInit(), RefreshIcon::class)
        addInitializer(SummaryFontInit(), SummaryControl::class)
        addInitializer(TimeBarInit(), TimeBar::class)
        addInitializer(ForecastPanelInit(), ForecastPanel::class)
        addInitializer(DayTileInit(), DayTile::class)
        addInitializer(DayTileSeparatorInit(), DayTileSeparator::class)
        // Second unnamed SkinnedPanel entry; it gives the panel a rounded background skin, where
        // ChoiceSkinInit gives a flat shape.
        addInitializer(SelectorSkinInit(), SkinnedPanel::class)
        addInitializer(WeatherStatePanelInit(), WeatherStatePanel::class)
        addInitializer(ForecastDefaultSkinInit(), ForecastSkinPanel::class)
        // The same initializer class is registered for both ForecastSkinPanel and DetailsPanel,
        // each with its own instance.
        addInitializer(ForecastDefaultSkinInit(), DetailsPanel::class)
        addInitializer(SkinnedControlInit(), SkinnedControl::class)

        // The atlas regions below are read with !!, so a missing "round-rect", "round-tab" or
        // "round-tab-inverted" region throws during construction.
        val uiAtlas = CoreStage.instance.uiAtlas
        // The round-rect frame values are plain products of scale and can be fractional: at scale
        // 1.25 they are 15, 15, 5 and 6.25.
        roundRectBox = TextureGrid(
            uiAtlas.getRegion("round-rect")!!,
            TextureFrame(12 * scale, 12 * scale, 4 * scale, 5 * scale)
        )
        // The tab frame values are floored to whole pixels: at scale 1.25, 6 × 1.25 = 7.5 becomes
        // 7 and 16 × 1.25 = 20 stays 20.
        roundTab = TextureGrid(
            uiAtlas.getRegion("round-tab")!!,
            TextureFrame(
                Math.floor((6 * scale).toDouble()).toFloat(),
                Math.floor((6 * scale).toDouble()).toFloat(),
                Math.floor((16 * scale).toDouble()).toFloat(),
                Math.floor((6 * scale).toDouble()).toFloat()
            )
        )

        // Uses the same floored frame as roundTab, so the front and back tabs of a DayTile line
        // up.
        roundTabInverted = TextureGrid(
            uiAtlas.getRegion("round-tab-inverted")!!,
            TextureFrame(
                Math.floor((6 * scale).toDouble()).toFloat(),
                Math.floor((6 * scale).toDouble()).toFloat(),
                Math.floor((16 * scale).toDouble()).toFloat(),
                Math.floor((6 * scale).toDouble()).toFloat()
            )
        )

        // These may be null; no check is made here.
        cursorBody = uiAtlas.getRegion("cursor")
        cursorShadow = uiAtlas.getRegion("cursor-shadow")
        cursorDot = uiAtlas.getRegion("cursor-dot")
        cursorGlow = uiAtlas.getRegion("cursor-glow")
        // The font style properties are not declared in this class; they are set on the Theme base
        // from the size helpers above, using the screen type and scale at this moment.
        smallFontStyle = FontStyle(defaultFontFamily, getSmallFontSize())
        mediumFontStyle = FontStyle(defaultFontFamily, getMediumFontSize())
        // The time and temperature styles use the light family, ampm uses plain "sans-serif", and
        // the others use defaultFontFamily.
        timeFontStyle = FontStyle("sans-serif-light", getTimeFontSize())
        ampmFontStyle = FontStyle("sans-serif", getAmpmFontSize())
        smallTimeFontStyle = FontStyle(defaultFontFamily, getSmallTimeFontSize())
        temperatureFontStyle = FontStyle("sans-serif-light", getTemperatureFontSize())
    }

    /**
     * Shared Button defaults used by most Button initializers before they apply their own
     * overrides. At scale 2 it gives vertical padding 8, horizontal padding 16, gap 12, minimum
     * size 66 × 66 and minimum touch area 88 × 88.
     */
    private fun defaultInitButton(b: Button) {
        b.setPaddingTop(4f * scale)
        b.setPaddingBottom(4f * scale)
        b.setPaddingLeft(8f * scale)
        b.setPaddingRight(8f * scale)
        b.setGap(6 * scale)
        b.minWidth = 33f * scale
        b.minHeight = 33 * scale
        b.minTouchWidth = 44f * scale
        b.minTouchHeight = 44 * scale

        // Label alpha and color are bound by name ("alpha" and "color") rather than fixed values;
        // GameButtonInit later clears both names.
        b.fontStyle = mediumFontStyle
        b.setLabelAlphaName("alpha")
        b.setLabelColorName("color")
    }

    /**
     * Medium font size: 21 units on medium screens and tablets and 18 otherwise, scaled and then
     * passed through FontSizes.toFontSize rather than Math.round.
     */
    private fun getMediumFontSize(): Int {
        return if (ScreenSize.isMediumScreen || ScreenSize.isTablet) {
            FontSizes.toFontSize(21 * scale)
        } else {
            FontSizes.toFontSize(18 * scale)
        }
    }

    /**
     * Small font size: 15 units on phones and 17 otherwise, so scale 2 gives 30 or 34.
     */
    private fun getSmallFontSize(): Int {
        if (ScreenSize.isPhone) {
            return Math.round(15 * scale)
        }
        return Math.round(17 * scale)
    }

    /**
     * Focus highlight: full alpha in both the normal and pressed states, with the color taken from
     * the named "focusColor". Each call returns a new skin, so no two controls share one.
     */
    private fun createFocusedSkin(): ColorSkin {
        return ColorSkin(Shape()).apply {
            name = "skin"
            setDefaultAlpha(1f)
            setColorName("focusColor")
            setPressedAlpha(1f)
        }
    }

    /**
     * Dark fill that swaps to the regular background color and alpha when pressed, the reverse of
     * createBackgroundSkin.
     */
    private fun createDarkBackgroundSkin(): DisplayObject {
        return ColorSkin(Shape()).apply {
            name = "skin"
            setAlphaName("darkBackgroundAlpha")
            setColorName("darkBackgroundColor")
            setPressedAlphaName("backgroundAlpha")
            setPressedColorName("backgroundColor")
        }
    }

    /**
     * Built without a Shape argument and with a default alpha of 0; the pressed state keeps the
     * dark background names.
     */
    private fun createTransparentSkin(): ColorSkin {
        return ColorSkin().apply {
            setAlphaName("darkBackgroundAlpha")
            setColorName("darkBackgroundColor")
            setDefaultAlpha(0f)
            setPressedAlphaName("darkBackgroundAlpha")
            setPressedColorName("darkBackgroundColor")
        }
    }

    /**
     * Rounded background from roundRectBox that turns to the dark background when pressed. Each
     * call wraps the shared grid in a new TextureGridSprite.
     */
    private fun createBackgroundSkin(): DisplayObject {
        return ColorSkin(TextureGridSprite(roundRectBox)).apply {
            setAlphaName("backgroundAlpha")
            setColorName("backgroundColor")
            setPressedAlphaName("darkBackgroundAlpha")
            setPressedColorName("darkBackgroundColor")
        }
    }

    /**
     * Flat shape with fixed colors from the companion (secondaryColor at shapeAlpha 0.55) rather
     * than named theme colors.
     */
    private fun createBackgroundShape(): Shape {
        val shape = Shape()
        shape.color = secondaryColor
        shape.alpha = shapeAlpha
        return shape
    }

    /**
     * Builds the same kind of shape as createBackgroundShape, returned as a DisplayContainer for
     * DayTileSeparator.selectedSkin.
     */
    private fun createSelectedSeparatorShape(): DisplayContainer {
        val shape = Shape()
        shape.color = secondaryColor
        shape.alpha = shapeAlpha
        return shape
    }

    /**
     * Open so that SmallFontInit can reuse its button setup. The cast throws ClassCastException
     * for a control that is not a Button.
     */
    private open inner class DefaultSkinInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val b = control as Button
            defaultInitButton(b)

            val skin = ColorSkin(TextureGridSprite(roundRectBox)).apply {
                name = "skin"
                setAlphaName("backgroundAlpha")
                setColorName("backgroundColor")
                setPressedAlphaName("darkBackgroundAlpha")
                setPressedColorName("darkBackgroundColor")
            }
            b.defaultSkin = skin
        }
    }

    /**
     * Runs the default button setup first and only then replaces the font. Reversing the order
     * would let defaultInitButton put mediumFontStyle back.
     */
    private inner class SmallFontInit : DefaultSkinInit() {
        override fun init(control: Control) {
            super.init(control)

            (control as Button).fontStyle = smallFontStyle
        }
    }

    /**
     * Game buttons use a fixed blue fill and white text instead of the named theme colors.
     */
    private inner class GameButtonInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val b = control as Button
            defaultInitButton(b)
            // Overrides the 44-unit touch height set by defaultInitButton; the touch width stays
            // at 44 units.
            b.minTouchHeight = 60 * scale
            // Clears the named label bindings so the label keeps the fixed white TextFormat set
            // just below.
            b.setLabelAlphaName(null)
            b.setLabelColorName(null)

            val tf = TextFormat(mediumFontStyle)
            tf.color = getWhiteColor()
            tf.alpha = 1f
            b.setTextFormat(tf)

            // Fixed color 0x113f6f in both states, with only the alpha changing from 0.8 to 0.6
            // when pressed.
            b.defaultSkin = ColorSkin(TextureGridSprite(roundRectBox)).apply {
                name = "skin"
                setDefaultAlpha(0.8f)
                setDefaultColor(0x113f6f)
                setPressedColor(0x113f6f)
                setPressedAlpha(0.6f)
            }
        }
    }

    /**
     * Sets up the live button entirely by hand, without defaultInitButton, and mirrors its skins
     * and icon for right-to-left layouts.
     */
    private inner class LiveButtonInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val b = control as Button
            // Lets the button lay out for right-to-left; the sprite and icon mirroring below is
            // applied separately here.
            b.supportsRtl = true
            val uiAtlas = CoreStage.instance.uiAtlas

            // A scaleX of -1 flips the split texture horizontally when RtlSettings.isRtl is true,
            // so the shaped end moves to the other side.
            val skin = ColorSkin(
                TextureSplitSprite(liveButtonUp).apply {
                    if (RtlSettings.isRtl) {
                        scaleX = -1f
                    }
                }
            ).apply {
                name = "skin"

                setAlphaName("backgroundAlpha")
                setColorName("backgroundColor")

                setPressedAlphaName("darkBackgroundAlpha")
                setPressedColorName("darkBackgroundColor")
            }
            b.setLabelAlphaName("alpha")
            b.setLabelColorName("color")
            // Overwrites the "skin" name given above, so the default skin ends up named
            // "liveButton upSkin".
            skin.name = "liveButton upSkin"
            b.defaultSkin = skin

            // The focused skin uses its own TextureSplitSprite over the same split texture,
            // mirrored the same way and tinted by "focusColor" at full alpha.
            b.focusedSkin = ColorSkin(
                TextureSplitSprite(liveButtonUp).apply {
                    if (RtlSettings.isRtl) {
                        scaleX = -1f
                    }
                }
            ).apply {
                name = "skin"

                setDefaultAlpha(1f)
                setColorName("focusColor")
                setPressedAlpha(1f)
            }
            b.focusable = true
            // Truncated to whole pixels: at scale 1.25 the gap is 15, and at scale 1.5 it is 18.
            b.setGap((12 * scale).toInt().toFloat())

            val shadowLeft: Float
            val shadowRight: Float
            // Phones get no vertical padding and unrounded side paddings; other screens get
            // 10-unit vertical padding and 20-unit side paddings, truncated to whole pixels.
            if (ScreenSize.isPhone) {
                b.setPaddingTop((0 * scale))
                b.setPaddingBottom((0 * scale))
                shadowLeft = 5 * scale
                shadowRight = 8 * scale
            } else {
                b.setPaddingTop((10 * scale).toInt().toFloat())
                b.setPaddingBottom((10 * scale).toInt().toFloat())
                shadowLeft = (20 * scale).toInt().toFloat()
                shadowRight = (20 * scale).toInt().toFloat()
            }
            // In RTL the shadow paddings swap sides. Phone at scale 2 gives left 10, right 16 in
            // LTR and left 16, right 10 in RTL.
            b.setPaddingLeft((if (RtlSettings.isRtl) shadowRight else shadowLeft).toInt().toFloat())
            b.setPaddingRight((if (RtlSettings.isRtl) shadowLeft else shadowRight).toInt().toFloat())
            b.setTextFormat(TextFormat(mediumFontStyle))
            // At scale 1.5 the minimum size is 105 × 52 (52.5 truncated), while the touch area is
            // 45 wide and 112.5 tall.
            b.minWidth = (70 * scale).toInt().toFloat()
            b.minHeight = (35 * scale).toInt().toFloat()
            // The touch width is smaller than minWidth, so the visible width decides horizontal
            // touch size.
            b.minTouchWidth = 30 * scale
            b.minTouchHeight = 75 * scale

            // Wraps the "live-rewind" region as the start-aligned icon.
            val bmp = Bitmap2(uiAtlas.getRegion("live-rewind"))

            b.setIcon(bmp)
            // In RTL the icon is mirrored and its pivot moves right by 12 units; in LTR the pivot
            // moves left by 5. Both use += or -=, so they shift from whatever pivot the bitmap
            // already has.
            if (RtlSettings.isRtl) {
                bmp.scaleX = -1f
                bmp.pivotX += 12 * scale
            } else {
                bmp.pivotX -= 5 * scale
            }
            b.setIconColor(getWhiteColor())
            // The icon goes at the start edge, which is the right side once the button lays out
            // for RTL.
            b.setIconAlign(Button.ICON_ALIGN_START)
        }
    }

    /**
     * Applies the default button setup, then sets padding to 8 units on all four sides, replacing
     * the 4 and 8 that defaultInitButton set.
     */
    private inner class AlarmPromptButtonInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val b = control as Button
            defaultInitButton(b)
            val shadow = 8 * scale
            val margin = 8 * scale
            b.setPaddingLeft(shadow)
            b.setPaddingRight(shadow)
            b.setPaddingTop(margin)
            b.setPaddingBottom(margin)

            // Fixed dark gray 0x222222 at 0.4 alpha, rising to 0.8 when pressed.
            b.defaultSkin = ColorSkin(TextureGridSprite(roundRectBox)).apply {
                name = "skin"
                setDefaultAlpha(0.4f)
                setDefaultColor(0x222222)
                setPressedAlpha(0.8f)
                setPressedColor(0x222222)
            }
        }
    }

    /**
     * Button with the transparent skin and a focus-colored highlight when focused.
     */
    private inner class TransparentButtonInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val b = control as Button
            defaultInitButton(b)
            b.defaultSkin = createTransparentSkin()

            b.focusedSkin = createFocusedSkin()
        }
    }

    /**
     * Focusable square button for TV-style navigation: 4-unit padding on every side and a minimum
     * size of 53 × 53 units, so scale 2 gives 106 × 106.
     */
    private inner class TvButtonInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val b = control as Button
            defaultInitButton(b)
            val indent = 4 * scale
            b.setPaddingTop(indent)
            b.setPaddingBottom(indent)
            b.setPaddingLeft(indent)
            b.setPaddingRight(indent)
            // Replaces the 33-unit minimum size from defaultInitButton.
            val minSize = 53 * scale
            b.minWidth = minSize
            b.minHeight = minSize
            b.fontStyle = mediumFontStyle
            b.defaultSkin = createBackgroundSkin()
            b.focusedSkin = createFocusedSkin()
            b.focusable = true
        }
    }

    /**
     * Does not call defaultInitButton, so close buttons keep whatever padding and minimum sizes
     * they already have.
     */
    private inner class CloseButtonInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val b = control as Button
            val uiAtlas = CoreStage.instance.uiAtlas
            // The circle bitmap is tinted by the named background color and alpha; no pressed
            // colors are set.
            b.defaultSkin = ColorSkin(uiAtlas.requireBitmap("small-circle")).apply {
                setAlphaName("backgroundAlpha")
                setColorName("backgroundColor")
            }
            b.setLabelAlphaName("alpha")
            b.setLabelColorName("color")
            b.setIcon(uiAtlas.requireBitmap("small-close-icon"))
        }
    }

    /**
     * Tooltip setup: a centered pointer bitmap, the small font and the highlight color.
     */
    private inner class TooltipInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val c = control as Tooltip

            val pointerBitmap = Bitmap2(CoreStage.instance.uiAtlas.getRegion("tooltip-pointer"))
            // Puts the pivot at half the bitmap width, so the pointer is positioned by its
            // horizontal center.
            pointerBitmap.pivotX = (pointerBitmap.width / 2).toFloat()
            c.setPointer(TooltipPointer(pointerBitmap))
            // Fetched by name from uiManager each time a tooltip is initialized.
            val color = uiManager.getColor("highlightColor")
            c.fontStyle = smallFontStyle
            c.setHighlightColor(color)
        }
    }

    /**
     * Flat shape as the default skin and the focus-colored skin when focused.
     */
    private inner class ChoiceSkinInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val c = control as SkinnedPanel
            c.defaultSkin = createBackgroundShape()
            c.focusedSkin = createFocusedSkin()
        }
    }

    /**
     * Registered for ChoiceControl but casts to SkinnedPanel, giving it only the transparent
     * default skin.
     */
    private inner class ChoiceDefaultSkinInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val c = control as SkinnedPanel
            c.defaultSkin = createTransparentSkin()
        }
    }

    /**
     * Same rounded background as DefaultSkinInit, plus named label colors and a focused skin, for
     * SkinnedControl.
     */
    private inner class SkinnedControlInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val skinnedControl = control as SkinnedControl

            skinnedControl.setLabelAlphaName("alpha")
            skinnedControl.setLabelColorName("color")

            val skin = ColorSkin(TextureGridSprite(roundRectBox)).apply {
                name = "skin"

                setAlphaName("backgroundAlpha")
                setColorName("backgroundColor")

                setPressedAlphaName("darkBackgroundAlpha")
                setPressedColorName("darkBackgroundColor")
            }
            skinnedControl.defaultSkin = skin
            skinnedControl.focusedSkin = createFocusedSkin()
        }
    }

    /**
     * No gap between children (0 × scale is always 0) and a dark background skin.
     */
    private inner class LayoutInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val c = control as LayoutControl
            c.gap = 0 * scale
            c.setBackgroundSkin(createDarkBackgroundSkin())
        }
    }

    private inner class TimeLabelInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
        }
    }

    /**
     * Gives the indicator the rounded background and sets its transparent skin to null.
     */
    private inner class TimeIndicatorInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val indicator = control as TimeIndicator
            indicator.defaultSkin = createBackgroundSkin()
            indicator.transparentSkin = null
        }
    }

    /**
     * Gives the panel the rounded background that darkens when pressed.
     */
    private inner class SelectorSkinInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val selector = control as SkinnedPanel
            selector.defaultSkin = createBackgroundSkin()
        }
    }

    /**
     * Both crumb textures come from getRegion and may be null if the atlas lacks them.
     */
    private inner class CrumbBarInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val crumbBar = control as CrumbBar
            val uiAtlas = CoreStage.instance.uiAtlas
            crumbBar.selectedCrumbTexture = uiAtlas.getRegion("android-crumb-selected")
            crumbBar.crumbTexture = uiAtlas.getRegion("android-crumb")
        }
    }

    /**
     * Each RefreshIcon gets new Bitmap2 wrappers over the container and refresh regions.
     */
    private inner class RefreshIconInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val refreshIcon = control as RefreshIcon
            val uiAtlas = CoreStage.instance.uiAtlas
            refreshIcon.containerBitmap = Bitmap2(uiAtlas.getRegion("ic_circle_container_24dp"))
            refreshIcon.iconBitmap = Bitmap2(uiAtlas.getRegion("ic_refresh_white_24dp"))
        }
    }

    /**
     * Only the font is set; the summary control gets the small style.
     */
    private inner class SummaryFontInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val c = control as SummaryControl
            c.fontStyle = smallFontStyle
        }
    }

    /**
     * The folder's skin is a rounded background that darkens when pressed, like the default button
     * skin.
     */
    private inner class InspectorFolderInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val folder = control as InspectorFolder
            folder.skin = ColorSkin(TextureGridSprite(roundRectBox)).apply {
                name = "skin"

                setAlphaName("backgroundAlpha")
                setColorName("backgroundColor")

                setPressedAlphaName("darkBackgroundAlpha")
                setPressedColorName("darkBackgroundColor")
            }
        }
    }

    /**
     * Sizes the temperature indicator and widens its touch area by 40 units on each axis.
     */
    private inner class TemperatureIndicatorInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val indicator = control as TemperatureIndicator
            // Phones use 140 × 45 units, and other screens 1.4 times that. At scale 2 a phone gets
            // 280 × 90 with a touch area of 360 × 170, and a tablet gets 392 × 126 with 472 × 206.
            var w = 140 * scale
            var h = 45 * scale
            if (!ScreenSize.isPhone) {
                w *= 1.4f
                h *= 1.4f
            }

            indicator.setSize(w, h)
            indicator.minTouchHeight = h + scale * 40

            indicator.minTouchWidth = w + scale * 40

            indicator.fontStyle = temperatureFontStyle
        }
    }

    /**
     * Sets fonts and white text only; the "background" registration adds the skin.
     */
    private inner class PhoneInspectorInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val inspector = control as PhoneInspector
            inspector.fontStyle = smallFontStyle
            inspector.smallFontStyle = smallFontStyle
            inspector.temperatureFontStyle = temperatureFontStyle
            // The wind text reuses the large light time style.
            inspector.windFontStyle = timeFontStyle
            inspector.fontColor = getWhiteColor()
        }
    }

    /**
     * Repeats the PhoneInspectorInit font setup and adds a rounded background without pressed
     * colors.
     */
    private inner class PhoneInspectorSkinInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val inspector = control as PhoneInspector
            inspector.fontStyle = smallFontStyle
            inspector.smallFontStyle = smallFontStyle
            inspector.temperatureFontStyle = temperatureFontStyle
            inspector.windFontStyle = timeFontStyle
            inspector.fontColor = getWhiteColor()
            // No pressed alpha or color names are set, so this skin has no separate pressed look
            // configured here.
            val skin = ColorSkin(TextureGridSprite(roundRectBox))
            skin.setAlphaName("backgroundAlpha")
            skin.setColorName("backgroundColor")
            skin.name = "skin"

            inspector.skin = skin
        }
    }

    /**
     * The classic inspector uses the medium style for its main font, where the phone inspector
     * uses the small one.
     */
    private inner class ClassicInspectorInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val inspector = control as ClassicInspector
            inspector.fontStyle = mediumFontStyle
            inspector.smallFontStyle = smallFontStyle
            inspector.temperatureFontStyle = temperatureFontStyle
        }
    }

    /**
     * Repeats the ClassicInspectorInit fonts and adds a rounded background skin.
     */
    private inner class ClassicInspectorSkinInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val inspector = control as ClassicInspector
            inspector.fontStyle = mediumFontStyle
            inspector.smallFontStyle = smallFontStyle
            inspector.temperatureFontStyle = temperatureFontStyle
            val skin = ColorSkin(TextureGridSprite(roundRectBox))
            skin.setAlphaName("backgroundAlpha")
            skin.setColorName("backgroundColor")
            skin.name = ("skin")

            inspector.skin = skin
        }
    }

    /**
     * Builds the TimeBar's today, tomorrow and separator skins, then sets sizes, the time stripe,
     * cursor parts and layer fonts.
     */
    private inner class TimeBarInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val timeBar = control as TimeBar
            // The today background has its right-side corners flattened. update() is called after
            // both flatten calls so the sprite rebuilds with the changed corners.
            val timeBarBackgroundTexture = TextureGridSprite(roundRectBox)
            timeBarBackgroundTexture.flattenTopRight()
            timeBarBackgroundTexture.flattenBottomRight()
            timeBarBackgroundTexture.update()
            val background = ColorSkin(timeBarBackgroundTexture)
            background.name = ("skin")

            background.setAlphaName("backgroundAlpha")
            background.setColorName("backgroundColor")
            timeBar.todaySkin = background

            // The tomorrow background keeps all four rounded corners.
            val tomorrowBackgroundTexture = TextureGridSprite(roundRectBox)

            val tomorrowBackground = ColorSkin(tomorrowBackgroundTexture)
            tomorrowBackground.name = ("skin")

            tomorrowBackground.setAlphaName("backgroundAlpha")
            tomorrowBackground.setColorName("backgroundColor")
            timeBar.tomorrowSkin = tomorrowBackground

            // Plain shape tinted by the dark background names for the separator between days.
            val separator = Shape()
            val separatorSkin = ColorSkin(separator)
            separatorSkin.name = ("skin")
            separatorSkin.setAlphaName("darkBackgroundAlpha")
            separatorSkin.setColorName("darkBackgroundColor")

            timeBar.separatorSkin = (separatorSkin)

            // Phone values are set first and replaced on other screens; the gap is 4 units in both
            // cases. At scale 1.5 a phone gets height 96, margin 37 (37.5 floored) and gap 6, and
            // other screens get height 127, margin 60 and gap 6.
            var height = Math.floor((64 * scale).toDouble()).toFloat()

            timeBar.sideMargin = (Math.floor((25 * scale).toDouble()).toFloat())
            timeBar.gap = (Math.floor((4 * scale).toDouble()).toFloat())
            if (!ScreenSize.isPhone) {
                height = Math.floor((85 * scale).toDouble()).toFloat()
                timeBar.sideMargin = (Math.floor((40 * scale).toDouble()).toFloat())
                timeBar.gap = (Math.floor((4 * scale).toDouble()).toFloat())
            }
            timeBar.height = (height)
            // Each TimeBar gets its own sprite over the shared timeStripe split.
            val timeStripeSprite = TextureSplitSprite(timeStripe)
            timeStripeSprite.name = "timeStripe"

            timeBar.timeLayer.stripe = (timeStripeSprite)
            // Layer heights are not floored: at scale 1.5 the time layer is 36, or 22.5 on a
            // phone.
            var timeLayerHeight: Float = 24 * scale
            if (ScreenSize.isPhone) {
                timeLayerHeight = 15 * scale
            }
            timeBar.timeLayer.height = (timeLayerHeight)
            // Each cursor part gets a new Bitmap2 wrapper around the shared, possibly null, atlas
            // region.
            val cursor = timeBar.cursor

            cursor.body = Bitmap2(cursorBody)
            cursor.shadow = Bitmap2(cursorShadow)
            cursor.dot = Bitmap2(cursorDot)
            cursor.glow = Bitmap2(cursorGlow)

            val temperatureLayer = timeBar.temperatureLayer
            temperatureLayer.fontStyle = mediumFontStyle
            // On phones the temperature layer is 21.5 units tall, so scale 2 gives 43 instead of
            // 48.
            var temperatureLayerHeight: Float = 24 * scale
            if (ScreenSize.isPhone) {
                temperatureLayerHeight = 21.5f * scale
            }
            temperatureLayer.height = temperatureLayerHeight

            // The time labels use the small time style, which is smaller on phones: 12 units
            // against 18.
            timeBar.timeLayer.fontStyle = smallTimeFontStyle
        }
    }

    /**
     * Uses fixed values from the companion rather than named theme colors: gray 0x7d7d7d at alpha
     * 0.55.
     */
    private inner class ForecastPanelInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val forecastPanel = control as ForecastPanel
            forecastPanel.background = getPrimaryColor()
            forecastPanel.backgroundAlpha = getShapeAlpha()
        }
    }

    /**
     * The selected skin combines a front tab with an inverted back tab; focus styling is added
     * only when debugging is off.
     */
    private inner class DayTileInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val dayTile = control as DayTile

            dayTile.defaultSkin = createDarkBackgroundSkin()

            // The front tab stays at the regular background in the pressed state, so selecting it
            // gives no pressed change.
            val front = ColorSkin(TextureGridSprite(roundTab)).apply {
                name = "front"
                setAlphaName("backgroundAlpha")
                setColorName("backgroundColor")
                setPressedAlphaName("backgroundAlpha")
                setPressedColorName("backgroundColor")
            }

            // The back tab keeps the dark background in both states.
            val back = ColorSkin(TextureGridSprite(roundTabInverted)).apply {
                name = "back"
                setAlphaName("darkBackgroundAlpha")
                setColorName("darkBackgroundColor")
                setPressedAlphaName("darkBackgroundAlpha")
                setPressedColorName("darkBackgroundColor")
            }

            dayTile.selectedSkin = DayTileSkin(front, back).apply {
                name = "skin"
            }

            // With Debug.enabled true, no focusedSkin or focusedColor is set, and the tile keeps
            // whatever it already had.
            if (!Debug.enabled) {
                val frontFocused = ColorSkin(TextureGridSprite(roundTab)).apply {
                    name = "frontFocusedSkin"
                    setDefaultAlpha(1f)
                    setColorName("focusColor")
                    setPressedAlpha(1f)
                }

                val backFocused = ColorSkin(TextureGridSprite(roundTabInverted)).apply {
                    name = "backFocusedSkin"

                    setAlphaName("darkBackgroundAlpha")
                    setColorName("darkBackgroundColor")
                }
                dayTile.focusedSkin = DayTileSkin(frontFocused, backFocused).apply {
                    name = "skin"
                }
                dayTile.focusedColor = getWhiteColor()
            }

            // Fonts are set on every path, including when debugging is on.
            dayTile.smallFontStyle = smallFontStyle
            dayTile.mediumFontStyle = mediumFontStyle
        }
    }

    /**
     * A dark background normally, and the flat secondary-color shape when selected.
     */
    private inner class DayTileSeparatorInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val c = control as DayTileSeparator
            c.defaultSkin = createDarkBackgroundSkin()
            c.selectedSkin = createSelectedSeparatorShape()
        }
    }

    /**
     * Rounded background that darkens when pressed.
     */
    private inner class WeatherStatePanelInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val c = control as WeatherStatePanel
            c.defaultSkin = createBackgroundSkin()
        }
    }

    /**
     * Registered for ForecastSkinPanel and DetailsPanel; it casts to ForecastControl and sets the
     * rounded background.
     */
    private inner class ForecastDefaultSkinInit : Theme.ControlInitializer() {
        override fun init(control: Control) {
            val c = control as ForecastControl
            c.defaultSkin = createBackgroundSkin()
        }
    }

    /**
     * Releases nothing; the atlas grids and splits are left as they are.
     */
    override fun doDispose() {
    }

    /**
     * Fixed colors, alpha and font family shared by the whole theme. The mutable values are
     * private with no shown setters, so outside code can only read them through the getters.
     */
    companion object Defaults {

        /**
         * Alpha for the flat shapes and the forecast panel background.
         */
        private var shapeAlpha = 0.55f

        /**
         * Primary and secondary both hold 0x7d7d7d; primary feeds ForecastPanel, and secondary
         * feeds the flat shapes.
         */
        private var primaryColor = 0x7d7d7d

        private var secondaryColor = 0x7d7d7d

        private val defaultFontFamily: String = "sans-serif"

        private var whiteColor = 0xffffff

        /**
         * Getters used by the initializers and by outside code.
         */
        fun getPrimaryColor(): Int {
            return primaryColor
        }

        fun getShapeAlpha(): Float {
            return shapeAlpha
        }

        fun getWhiteColor(): Int {
            return whiteColor
        }
    }

}
