/*
 * Lays out a phone screen's heads-up display by stacking views from the top down and pinning a few
 * to the bottom. createChildren builds the controllers and adds their views to hud. It then posts
 * a main-thread action that applies the HUD option and subscribes readListener to option changes.
 * doLayout runs a layout pass from the current width, height and UI scale, keeping several running
 * y values that each placed view pushes further down. Option changes reach the screen through
 * readListener, which posts tasks to threadController to apply the HUD flag and invalidate the
 * screen. doBeforeChildrenDispose disposes the controllers and removes the listeners before the
 * base class tears down the children.
 */
package app.phone.screen

import app.App

import kotlin.math.floor
import kotlin.math.max

import layout.LayoutFlags

import main.MainController

import options.DisplayOptions
import options.FeatureOptions
import options.UiOptions

import platform.Debug
import platform.Task

import rs.lib.gl.ui.Button
import rs.lib.mp.color.ColorUtils
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.Bitmap2
import rs.lib.mp.pixi.DisplayContainer
import rs.lib.mp.pixi.DisplayUtil

import screen.AlertIndicator
import screen.AppScreen
import screen.HeaderController
import screen.HistoryController
import screen.HourlyPanelController
import screen.LeftPanel
import screen.NextForecastIndicator
import screen.PrecipController
import screen.PressureController
import screen.SceneSliderController
import screen.ScreenController
import screen.SunSpotController
import screen.TimeBarController
import screen.TimeIndicatorController
import screen.TimerController

import system.Device
import platform.Log
import platform.Threads

import widget.InspectorController

import yo.lib.gl.ui.TemperatureIndicator
import yo.lib.gl.ui.inspector.InspectorFolder
import yo.lib.gl.ui.inspector.phone.PhoneInspector
import yo.lib.model.repository.Options
import yo.lib.mp.gl.core.CoreStage

class AppPhoneScreen(app: App) : AppScreen(app) {
    /**
     * Registered on the main thread in createChildren and removed in doBeforeChildrenDispose. When
     * an option changes, it does nothing once the screen is disposed. Otherwise it applies the HUD
     * flag and then posts an invalidation of this screen, so both tasks go through the same
     * threadController queue in that order.
     */
    private val readListener = object : EventListener<Event> {
        override fun onEvent(e: Event) {
            if (isDisposed) return
            applyOptionsOnThread()
            threadController.postTask(InvalidateOwnerTask.InvalidateTask(this@AppPhoneScreen))
        }
    }

    /**
     * A single instance is kept so the exact object added to the overflow button's onAction can be
     * removed again on dispose.
     */
    private val moreMenuListener = MoreMenuListener(app)
    /**
     * Created lazily by doLayout the first time the menu button is shown; it stays null until then
     * and is set back to null during dispose.
     */
    private var overflowMenu: Button? = null

    /**
     * Reads the HUD flag on the calling thread and captures the value, then posts the task that
     * applies it. The task checks isDisposed again because the screen can be disposed between
     * posting and running.
     */
    private fun applyOptionsOnThread() {
        val enabled = DisplayOptions.isHudEnabled()
        threadController.postTask(object : Task {
            override fun run() {
                if (isDisposed) return
                hud.setHudEnabled(enabled)
            }
        })
    }

    /**
     * Teardown of the controllers runs only when isInitialized is set. The listener removals are
     * done here as well, so they are skipped when it is not set.
     */
    override fun doBeforeChildrenDispose() {
        if (isInitialized) {
            headerController.dispose()
            forecastPanelController.dispose()
            timeBarController.dispose()
            timeIndicatorController.dispose()
            inspectorController.dispose()
            sunSpotController.dispose()
            hourlyPanelController.dispose()
            pressureController.dispose()
            precipController.dispose()
            alertIndicator.dispose()
            // The indicator is created only by doLayout in landscape or layoutMode 2, so it may be
            // null. Its tap listener is added only when it is interactive, hence the has check
            // before remove.
            nextForecastIndicator.let {
                if (it == null) return@let

                if (it.onTap.has(nextForecastIndicatorListener)) {
                    it.onTap.remove(nextForecastIndicatorListener)
                }
                it.dispose()
            }
            // Removal is posted to the main thread, which is the thread on which createChildren's
            // posted action added the listener.
            Threads.mainThread()
                .post({ Options.read.onChange.remove(readListener) })
            overflowMenu?.let {
                it.onAction.remove(moreMenuListener)
                overflowMenu = null
            }
        }
        // The base teardown runs after this screen's own cleanup, whether or not it was
        // initialized.
        super.doBeforeChildrenDispose()
    }

    /**
     * Positions every child for the current size. contentHeight tracks the bottom of the top stack
     * (header, forecast panel, time bar, open inspector). infoGroupTopY tracks the lowest bottom
     * of the info group placed so far. infoGroupTopYPadded is the next y for the column of
     * pressure, precipitation, menu and alert views.
     */
    override fun doLayout() {
        val narrowText = LayoutFlags.narrowText
        val stage = checkNotNull(app.renderer.stage)
        val appModel = app.model

        val isPortraitOrientation = stage.isPortraitOrientation

        val landscapePanels = UiOptions.isLandscapePanels()
        val uiManager = stage.uiManager
        val scale = uiManager.scale
        val w = width
        val h = height
        // A NaN or zero size means the screen has not been sized yet; the pass is logged and
        // skipped, leaving earlier positions in place.
        if (w.isNaN() || w == 0f || h.isNaN() || h == 0f) {
            Log.log("AppPhoneScreen.doLayout(), width=" + width + ", height=" + height)
            return
        }
        // Margins scale with the UI scale; at scale 2, childMargin is 8 and panelMargin is 4.
        val childMargin = 4 * scale
        val panelMargin = 2 * scale
        margin = panelMargin

        // background
        background.let {
            if (it.parent != null) {
                it.setSize(width, height)
            }
        }

        val header = headerController.requestView()

        // header
        var contentHeight = 0f
        // The header shows only in portrait, when its option is on and outside layoutMode 2. Its
        // height is floored, for example floor(56 * 2.5) = 140.
        val isHeaderVisible = isPortraitOrientation && UiOptions.isVisible("header") && layoutMode != 2
        header?.setVisible(isHeaderVisible)
        if (isHeaderVisible) {
            header.x = 0f
            header.y = floor(contentHeight)
            header.setSize(w, floor(56.0 * scale).toFloat())
            contentHeight += header.height
        }

        // The forecast panel has its width set before validate so that its height is measured for
        // that width. contentHeight then advances by that height.
        val isForecastPaneVisible = UiOptions.isVisible("forecastPanel") && layoutMode != 2
        val fpView = forecastPanelController.requestView()
        fpView?.isVisible = isForecastPaneVisible
        if (isForecastPaneVisible) {
            forecastPanelController.requestBox().setRoundTop(isPortraitOrientation)
            fpView.setWidth(w)
            fpView.validate()
            fpView.x = 0f
            fpView.y = floor(contentHeight)
            contentHeight += fpView.height
        }

        // time bar
        val isTBVisible = UiOptions.isVisible("timeBar") && isPortraitOrientation && layoutMode != 2
        val timeBar = timeBarController.requestView()
        timeBar?.isVisible = isTBVisible
        if (isTBVisible) {
            timeBar.setWidth(w)
            timeBar.validate()
            timeBar.x = 0f
            timeBar.y = floor(contentHeight)
            contentHeight += timeBar.height
        }

        // In layoutMode 2 the header, forecast panel and time bar are hidden, and the content top
        // is forced to h - w. For example, 1080 x 1920 gives 840.
        if (layoutMode == 2) contentHeight = (h - w)
        // Captured before an open inspector moves contentHeight, so the scene view height ignores
        // the inspector, as the comment below notes.
        val inspectorY = contentHeight.toInt()

        // The folder is created once and inserted at contentContainer's current index, placing it
        // just before contentContainer in hud's child order.
        var inspector = inspectorController.folder
        if (inspector == null) {
            inspector = inspectorController.createFolder(
                PhoneInspector(appModel.mainModel),
                TemperatureIndicator(appModel.mainModel)
            ) as InspectorFolder
            val index = hud.children.indexOf(contentContainer)
            hud.addChildAt(inspector, index)
        }
        if (wasResized) inspector.wasRotated()
        inspector.setVisible(true)

        // The inspector takes input in portrait or when landscape panels are off, and never in
        // layoutMode 2.
        val isInspectorInteractive =
            (!landscapePanels || isPortraitOrientation) && layoutMode != 2
        inspector.setInteractive(isInspectorInteractive)

        val fullView = inspector.fullView
        fullView.setCrumbBarVisible(layoutMode != 2)
        fullView.apply()
        // The temperature indicator is expandable only in portrait with landscape panels on and
        // layoutMode 0.
        val isInspectorExpandable = isPortraitOrientation && landscapePanels && layoutMode == 0
        val temperatureIndicator = inspectorController.temperatureIndicator
        temperatureIndicator.setExpandable(isInspectorExpandable)
        temperatureIndicator.validate()

        inspector.setWidth(w)
        inspector.setStageHorizontalMargin(panelMargin.toInt())
        inspector.validate()
        inspector.x = 0f
        // The inspector starts one childMargin below the content; only when it is open does its
        // bottom become the new contentHeight.
        val inspectorTop = contentHeight + childMargin
        inspector.y = inspectorTop
        val sceneViewY = inspector.y + inspector.height
        if (inspector.isOpen) {
            contentHeight = sceneViewY
        }

        // the scene view height is taken from the content height before the inspector was opened
        val sceneViewHeight = if (Debug.isSceneViewExtended) {
            // The debug extension adds a scaled amount; for example inspectorY 300 at scale 2 in
            // portrait gives 300 + 300 = 600.
            inspectorY + ((if (isPortraitOrientation) 150 else 120) * scale).toInt()
        } else {
            inspectorY
        }
        hud.setSceneViewHeight(sceneViewHeight)

        var timeIndicatorBottomY = sceneViewY.toInt()
        var infoGroupTopY = timeIndicatorBottomY.toFloat()
        var infoGroupTopYPadded = (sceneViewY + childMargin).toInt()

        val timeIndicator = timeIndicatorController.requestView()
        timeIndicator.isVisible = true
        timeIndicator.validate()

        // With the inspector closed, the time indicator sits at inspectorTop. If its bottom is
        // lower than the inspector's bottom, the info group starts there instead.
        if (!inspector.isOpen) {
            timeIndicatorBottomY = (timeIndicator.height + inspectorTop).toInt()
            val timeIndicatorBottom = timeIndicatorBottomY.toFloat()
            if (timeIndicatorBottom > infoGroupTopY) {
                infoGroupTopY = timeIndicatorBottom
            }
        }

        val timeIndicatorLeftX: Float
        var sidePanelTop: Int
        // With landscape panels and an open inspector, the time indicator is pushed off-screen to
        // the left by its width plus 30 * scale, and the side panel starts at the padded
        // info-group y.
        if (landscapePanels && inspector.isOpen) {
            timeIndicatorLeftX = -timeIndicator.width - 30 * scale
            sidePanelTop = infoGroupTopYPadded
        } else {
            // With narrow text, the side panel starts at whichever is lower: the padded info-group
            // y or the time indicator bottom plus the margin.
            sidePanelTop = if (narrowText) {
                infoGroupTopYPadded.coerceAtLeast((timeIndicatorBottomY + childMargin).toInt())
            } else {
                (timeIndicatorBottomY + childMargin).toInt()
            }
            timeIndicatorLeftX = panelMargin
        }

        timeIndicator.x = timeIndicatorLeftX.toInt().toFloat()
        timeIndicator.y = inspectorTop.toInt().toFloat()

        // timer indicator
        val timerView = timerController.view
        // The timer view is added on the first layout and then centered horizontally at the
        // current contentHeight.
        if (timerView.parent == null) hud.addChild(timerView)
        val centerX = w / 2f
        timerController.setPosition(centerX.toInt(), contentHeight)

        // The left panel is used only in layoutMode 2 while the model options are not active; it
        // is created once and afterwards only shown or hidden.
        val isLeft = layoutMode == 2 && !appModel.mainModel.options.isActive
        val needLeftPanel = isLeft && leftPanel == null
        if (needLeftPanel) {
            val panel = LeftPanel()
            hud.addChild(panel)
            leftPanel = panel
        }
        leftPanel?.let {
            it.isVisible = isLeft
            if (isLeft) {
                val left = floor(panelMargin)
                // The panel is placed one childMargin below the info group, and its bottom becomes
                // the new infoGroupTopY.
                val top = floor(infoGroupTopY.toDouble() + childMargin).toFloat()
                it.validate()
                it.x = floor(left)
                it.y = top
                infoGroupTopY = top + it.height
                it.apply()
            }
        }

        // The next-forecast indicator appears in layoutMode 2 or in landscape. It is created once,
        // is interactive only in layoutMode 0, and only then receives the tap listener.
        val isLoc = layoutMode == 2 || !isPortraitOrientation
        val needNextFcIndicator = isLoc && nextForecastIndicator == null
        if (needNextFcIndicator) {
            val indicator = NextForecastIndicator(app)
            indicator.setMinWidth(20 * scale)
            indicator.height = 32 * scale
            indicator.setInteractive(layoutMode == 0)
            if (indicator.isInteractive()) indicator.onTap.add(nextForecastIndicatorListener)
            hud.addChild(indicator)
            nextForecastIndicator = indicator
        }

        nextForecastIndicator?.let {
            it.isVisible = isLoc
            if (isLoc) {
                val txt = it.txt
                val theme = checkNotNull(uiManager.theme)
                txt.setFontStyle(theme.mediumFontStyle)

                var left = floor(panelMargin)
                var top = floor(infoGroupTopY.toDouble() + childMargin).toFloat()

                // in landscape the indicator sits to the right of the time indicator
                if (!isPortraitOrientation) {
                    val timeIndicatorView = timeIndicatorController.requestView()
                    left = timeIndicatorView.x + timeIndicatorView.width + panelMargin
                    top = timeIndicatorView.y
                }

                it.validate()
                it.x = floor(left)
                it.y = top
                it.setBaseY(top)

                // In portrait the hourly panel moves below this indicator; in landscape the
                // indicator sits beside the time indicator, so sidePanelTop is left unchanged.
                sidePanelTop = if (isPortraitOrientation) (top + it.height).toInt() else sidePanelTop

                it.apply()
            }
        }

        // Starts at the left margin; the menu button later reassigns it to its own x, which the
        // alert indicator uses under narrow text.
        var leftX = floor(panelMargin)

        val sidePanelView = hourlyPanelController.view
        val sidePanelContent = hourlyPanelController.content

        // ===== HOURLY FORECAST PANEL =====

        if (sidePanelView.parent == null) {
            hud.addChild(sidePanelView)
        }

        sidePanelView.validate()

        // Under narrow text the hourly panel is shown at the right edge and hidden just past it;
        // otherwise it is shown at the left margin and hidden past the left edge. For example,
        // width 1080, content 300, scale 1 and margin 2 give shown 778 and hidden 1083.
        hourlyPanelController.setShownX(if (narrowText) {
            (width - sidePanelContent.width - panelMargin).toInt()
        } else {
            leftX.toInt()
        })

        // off-screen position
        hourlyPanelController.setHiddenX((if (narrowText) {
            width + 3 * scale
        } else {
            -sidePanelContent.width - 3 * scale
        }).toInt())

        // Called after both the shown and hidden x are set, so the update sees the new values.
        hourlyPanelController.update()

        val sidePanelY = sidePanelTop.toFloat()
        sidePanelView.y = sidePanelY.toInt().toFloat()

        // The bottom includes childMargin and is truncated to a whole pixel before being compared
        // with infoGroupTopY.
        val hourlyPanelBottom = (sidePanelView.height + sidePanelY + childMargin).toInt().toFloat()
        if (hourlyPanelBottom > infoGroupTopY) {
            infoGroupTopY = hourlyPanelBottom
        }

        // ===== PRESSURE VIEW =====

        val pressureView = pressureController.view

        // Pressure goes to the right column, or to leftX under narrow text, at the padded cursor.
        // Both cursors advance to its bottom plus the margin.
        if (pressureView.isVisible) {
            if (pressureView.parent == null) {
                hud.addChild(pressureView)
            }

            pressureView.validate()

            pressureView.x = (if (narrowText) {
                leftX.toInt()
            } else {
                (width - pressureView.width - panelMargin).toInt()
            }).toFloat()

            val pressureViewY = infoGroupTopYPadded.toFloat()
            pressureView.y = pressureViewY

            infoGroupTopYPadded = (pressureViewY + pressureView.height + childMargin).toInt()
            val pressureViewBottomY = infoGroupTopYPadded.toFloat()
            if (pressureViewBottomY > infoGroupTopY) {
                infoGroupTopY = pressureViewBottomY
            }
        }

        // ===== PRECIPITATION VIEW =====

        val precipView = precipController.button

        // Precipitation is shown on the same side as pressure and hidden off the opposite edge:
        // -width with narrow text, otherwise the screen width.
        if (precipController.isButtonVisible()) {
            if (precipView.parent == null) {
                hud.addChild(precipView)
            }

            precipView.validate()

            precipController.setShownX(if (narrowText) {
                leftX.toInt()
            } else {
                (width - precipView.width - panelMargin).toInt()
            })

            // off-screen position
            precipController.setHiddenX((if (narrowText) {
                -precipView.width
            } else {
                width
            }).toInt())

            val precipViewY = infoGroupTopYPadded.toFloat()
            precipView.y = precipViewY

            infoGroupTopYPadded = (precipViewY + precipView.height + childMargin).toInt()
            val precipViewBottomY = infoGroupTopYPadded.toFloat()
            if (precipViewBottomY > infoGroupTopY) {
                infoGroupTopY = precipViewBottomY
            }
        }

        // In landscape the content ends at the side panel top; in portrait it is set after the
        // info group is complete.
        if (!isPortraitOrientation) {
            contentBottom = sidePanelY
        }

        // The overflow menu button appears only in landscape, in layoutMode 0 and when app.variant
        // is not 2.
        val showMenuButton =
            !isPortraitOrientation && app.variant != 2 && layoutMode == 0

        var moreVertButton = overflowMenu
        if (showMenuButton) {
            if (moreVertButton == null) {
                moreVertButton = Button()
                val uiAtlas = CoreStage.instance.uiAtlas
                moreVertButton.onAction.add(moreMenuListener)
                hud.addChild(moreVertButton)
                moreVertButton.setIcon(Bitmap2(uiAtlas.getRegion("ic_more_vert_white_24dp"), false))
                moreVertButton.setPaddingX(childMargin)
                moreVertButton.setPaddingY(childMargin)
                overflowMenu = moreVertButton
            }
            moreVertButton.validate()

            val buttonY = infoGroupTopYPadded + childMargin
            // The info group top becomes the largest of buttonY, the hourly panel bottom and the
            // current value. For example, 410.5, 400 and 380 give 410.
            infoGroupTopY = buttonY.coerceAtLeast(hourlyPanelBottom).toInt().toFloat().coerceAtLeast(infoGroupTopY)

            infoGroupTopYPadded = (moreVertButton.height + buttonY + childMargin).toInt()
            // leftX now holds the button's x, so an alert indicator under narrow text lines up
            // with the button.
            leftX = w - panelMargin - moreVertButton.width

            moreVertButton.setX(leftX.toInt().toFloat())
            moreVertButton.setY(buttonY.toInt().toFloat())
        }
        // An existing button is hidden rather than removed when it is not needed.
        moreVertButton?.isVisible = showMenuButton

        // alerts indicator
        if (alertIndicator.isVisible) {
            if (alertIndicator.parent == null) hud.addChild(alertIndicator)
            alertIndicator.validate()

            // The alert indicator is right-aligned unless text is narrow, in which case it uses
            // leftX.
            alertIndicator.x = if (!narrowText) {
                (width - alertIndicator.width - panelMargin)
            } else {
                leftX
            }
            val alertIndicatorY = infoGroupTopYPadded.toFloat()
            alertIndicator.y = alertIndicatorY

            infoGroupTopYPadded = (alertIndicatorY + alertIndicator.height + childMargin).toInt()
            val alertIndicatorBottomY = infoGroupTopYPadded.toFloat()
            if (alertIndicatorBottomY > infoGroupTopY) {
                infoGroupTopY = alertIndicatorBottomY
            }
        }

        val historyView = historyController.view

        // The history view spans the full width at the padded cursor; it pushes infoGroupTopY down
        // but does not advance the padded cursor.
        if (historyView != null && historyView.isVisible) {
            historyView.x = 0f
            historyView.y = infoGroupTopYPadded.toFloat()
            historyView.setWidth(width)

            val historyViewBottomY = (infoGroupTopYPadded + (historyView.height + childMargin).toInt()).toFloat()
            if (historyViewBottomY > infoGroupTopY) {
                infoGroupTopY = historyViewBottomY
            }
        }

        // In portrait the content ends at the bottom of the whole info group.
        if (isPortraitOrientation) contentBottom = infoGroupTopY

        // Sun spot and share views stack below contentBottom using their own cursor, which the
        // minimap and scene slider later use.
        var infoLabelBottomY = contentBottom

        val sunSpotView = sunSpotController.view
        if (sunSpotView != null) {
            if (sunSpotView.parent == null) hud.addChild(sunSpotView)
            sunSpotController.setViewY(infoLabelBottomY)
            infoLabelBottomY += sunSpotController.view.height
        }

        val shareView = shareController.view
        if (shareView != null && shareView.isVisible) {
            shareView.x = 0f
            // The share view sits 12 * scale below the sun spot, or below the content bottom when
            // there is no sun spot.
            shareView.y = 12 * scale + infoLabelBottomY
            infoLabelBottomY = shareView.y + shareView.height + childMargin
        }

        // sizing
        hud.setSize(width, infoGroupTopY)

        // The bottom time bar needs portrait with no option or debug flag disabling it. Its height
        // is reserved in bottomY even in layout modes where it is hidden.
        val showBottomTimeBar = isPortraitOrientation
                && !DisplayOptions.isBottomTimeBarHidden()
                && !FeatureOptions.isBottomTimeBarDisabled()
                && !Debug.isTimeBarDisabled
                && !Debug.isTimeBarHidden

        // The bar is added once, and its height of 22 * scale is set only at that point.
        if (bottomTimeBar.parent == null) {
            bottomTimeBar.setHeight(22 * scale)
            addChild(bottomTimeBar)
        }
        bottomTimeBar.setVisible(showBottomTimeBar && layoutMode == 0)
        val bottomY: Float
        if (showBottomTimeBar) {
            bottomTimeBar.setWidth(w)
            bottomTimeBar.validate()
            bottomTimeBar.x = 0f
            // The bar is pinned to the bottom edge, floored to a whole pixel.
            bottomTimeBar.y = floor(h.toDouble() - bottomTimeBar.height).toFloat()
            bottomY = bottomTimeBar.height + 0f
        } else {
            bottomY = 0f
        }

        // When shown, the minimap starts at the lower of the side panel top plus the margin and
        // half the height. This replaces the y the scene slider works from.
        val minimap = FeatureOptions.isMiniMapVisible()
        val minimapComponent = miniMapView
        if (minimap && minimapComponent.parent == null) addChild(minimapComponent)
        minimapComponent.isVisible = minimap
        if (minimap) {
            minimapComponent.validate()
            infoLabelBottomY = max(sidePanelY + childMargin, h / 2f)
            minimapComponent.y = infoLabelBottomY
        }

        val sceneSlider = sceneSliderController.view
        if (sceneSlider != null) {
            if (sceneSlider.isVisible) {
                if (sceneSlider.parent == null) addChild(sceneSlider)

                if (sceneSlider.isVisible) {
                    sceneSlider.validate()
                    // The slider is centered and placed a quarter of the way down the free space
                    // below infoLabelBottomY, but never closer than childMargin. For example, h
                    // 2000, bottomY 44, infoLabelBottomY 1000 and height 100 give 1000 + 856 / 4 =
                    // 1214.
                    val sliderX = (centerX - sceneSlider.width / 2f).toInt().toFloat()
                    val preferredVerticalPosition =
                        (h - bottomY - infoLabelBottomY - sceneSlider.height) * 1 / 4f + infoLabelBottomY
                    val minVerticalPosition = infoLabelBottomY + childMargin
                    val sliderY = if (preferredVerticalPosition <= minVerticalPosition) minVerticalPosition else preferredVerticalPosition
                    sceneSlider.x = sliderX
                    sceneSlider.y = sliderY.toInt().toFloat()
                }
            } else {
                // A hidden slider is detached from the screen rather than kept invisible.
                sceneSlider.parent?.removeChild(sceneSlider)
            }
        }

        val inset = 0f
        // menuY is the bottom of the area above the bottom bar; the weather-now view is
        // bottom-aligned to it.
        val menuY = inset + h - bottomY

        // The weather-now view is skipped on large screens in landscape. start is called only when
        // it is first added.
        val showWeatherNow = !(Device.isLargeScreen && !isPortraitOrientation) && DisplayOptions.isWeatherNowVisible()
        if (showWeatherNow && weatherNowView.parent == null) {
            addChild(weatherNowView)
            weatherNowView.start()
        }
        weatherNowView.isVisible = showWeatherNow
        if (showWeatherNow) {
            weatherNowView.validate()
            weatherNowView.y = menuY - weatherNowView.height
        }

        // The landscape is offset by 260 * scale in portrait and never drops below 273 * scale in
        // height.
        landscapeContext.setVerticalOffset(if (isPortraitOrientation) 260 * scale else 0f)
        landscapeContext.setMinHeight((273 * scale).toInt())

        // Outside layoutMode 0 the landscape starts below the reserved bar height. For example, h
        // 2000 and bottomY 44 give height 1956.
        val landscapeTop = if (layoutMode != 0) bottomY + 0f else 0f
        val landscapeView = landscapeController.view
        landscapeView.setBounds(
            0f + inset,
            landscapeTop + inset,
            width - 0,
            (h - 0f - bottomY).toInt() - inset * 2f
        )

        landscapeView.apply()

        // The full-screen view, when present, always covers the whole screen.
        val frame = fullScreenView
        if (frame != null) {
            frame.setBounds(0f, 0f, w, h)
        }

        // The strip is shown only under the debug flag and together with weather-now. It is placed
        // directly under the landscape view at a height of 82 * scale.
        if (Debug.isStripVisible) {
            DisplayUtil.setChildVisible(this, stripView, showWeatherNow)

            if (showWeatherNow) {
                ColorUtils.setColor(stripView.requestColorTransform(), 0, 1f)
                stripView.applyColorTransform()
                stripView.setSize(w.toInt().toFloat(), (scale * 82f).toInt().toFloat())

                stripView.x = 0f
                stripView.y = landscapeView.y + landscapeView.height
            }
        }
    }

    /**
     * Controllers are created first. hud is added to the screen before its children, and
     * contentContainer is added to hud ahead of the other views, so later views come after it in
     * hud's child order. The swipe mode is 0 with landscape panels and 1 otherwise.
     */
    override fun createChildren() {
        headerController = HeaderController(this)

        hud.name = "hud"
        this.addChild(hud)
        historyController = HistoryController(this.app)
        sceneSliderController = SceneSliderController(this.app)
        timeBarController = TimeBarController(this.app)
        timeIndicatorController = TimeIndicatorController(this)
        inspectorController = InspectorController(this)
        sunSpotController = SunSpotController(this)
        hourlyPanelController = HourlyPanelController(this)
        pressureController = PressureController(this)
        precipController = PrecipController(this)
        alertIndicator = AlertIndicator(this.app)
        timerController = TimerController(this)
        screenController = ScreenController(this)

        contentContainer = DisplayContainer()

        hud.addChild(this.contentContainer)
        hud.addChild(headerController.requestView())
        hud.addChild(forecastPanelController.requestView())
        hud.addChild(timeBarController.requestView())
        hud.addChild(timeIndicatorController.requestView())

        hud.swipeController.setMode(if (UiOptions.isLandscapePanels()) 0 else 1)

        run {
            // Listener registration is deferred to the main thread. It skips when the screen is
            // already disposed, and it applies the current HUD flag before subscribing so the
            // initial state is not missed.
            class AddChangeListenerAction : () -> Unit {
                override operator fun invoke() {
                    if (isDisposed) return
                    applyOptionsOnThread()
                    Options.read.onChange.add(readListener)
                }
            }

            Threads.mainThread().post(AddChangeListenerAction())
        }
    }

    /**
     * Forwards the overflow button's action to the main thread, where app.controller is cast to
     * MainController and its more menu is shown.
     */
    private class MoreMenuListener constructor(private val app: App) : EventListener<Event> {
        override fun onEvent(e: Event) {
            Threads.mainThread().post(ShowMoreMenuAction(app))
        }


        private class ShowMoreMenuAction constructor(private val app: App) : () -> Unit {
            override operator fun invoke() {
                (app.controller as MainController).moreMenu.show()
            }
        }
    }


    /**
     * Holds the task posted by readListener; running the task invalidates the owning screen.
     */
    private class InvalidateOwnerTask {
        internal class InvalidateTask(private val myOwner: AppPhoneScreen) : Task {
            override fun run() {
                myOwner.invalidate()
            }
        }
    }

}
