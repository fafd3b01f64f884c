/*
 * Ties the screen's layout to the frame loop. Each frame, doUpdateTransform validates the screen,
 * and doValidate creates the subclass's children once, lays them out, and shows the default
 * landscape only when none is set yet. setSize records in wasResized whether the size really
 * changed, and doValidate clears the flag once layout has read it. The landscape view, added in
 * init, is the first child.
 */
package screen

import app.App
import platform.Threads
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.gl.ui.Control
import rs.lib.mp.pixi.DisplayContainer
import rs.lib.mp.pixi.Shape
import widget.InspectorController
import yo.lib.mp.gl.landscape.core.LandscapeContext
import yo.lib.mp.gl.landscape.core.LandscapeController

/**
 * Base of the app's screens. The landscape is its first child. The subclass creates the rest of
 * its children in createChildren() on the first validation, and lays them out in doLayout() on
 * each validation after an invalidation or a size change; the renderer validates it every frame.
 */
abstract class AppScreen(val app: App) : Control() {
    val threadController = Threads.mainThread()

    val hud = Hud()

    val background = Shape()

    val forecastPanelController = ForecastPanelController(this)

    val shareController = ShareController()

    val bottomTimeBar = Control().apply { name = "bottomTimeBar" }

    val miniMapView = ScreenView("miniMap", 120f, 120f)

    val weatherNowView = WeatherNowView()

    val landscapeContext = LandscapeContext(app.renderer)

    val landscapeController = LandscapeController(landscapeContext)

    var fullScreenView: FullScreenView? = null

    val stripView = StripView()

    /**
     * 0 is the normal layout; 2 shows the landscape alone above a square content area.
     */
    var layoutMode = 0

    var margin = 0f

    var contentBottom = 0f

    var isInitialized = false
        private set

    /**
     * Whether the size changed since the last layout.
     */
    var wasResized = false
        private set

    /**
     * Set by the subclass in createChildren; reading one before then throws
     * UninitializedPropertyAccessException, so doLayout may touch only those the subclass has set.
     */
    lateinit var contentContainer: DisplayContainer
    lateinit var headerController: HeaderController
    lateinit var timeBarController: TimeBarController
    lateinit var timeIndicatorController: TimeIndicatorController
    lateinit var inspectorController: InspectorController
    lateinit var sunSpotController: SunSpotController
    lateinit var hourlyPanelController: HourlyPanelController
    lateinit var pressureController: PressureController
    lateinit var precipController: PrecipController
    lateinit var alertIndicator: AlertIndicator
    lateinit var timerController: TimerController
    lateinit var screenController: ScreenController
    lateinit var historyController: HistoryController
    lateinit var sceneSliderController: SceneSliderController

    var leftPanel: LeftPanel? = null

    var nextForecastIndicator: NextForecastIndicator? = null

    /**
     * A tap on the next forecast indicator selects the next day in the forecast panel.
     */
    val nextForecastIndicatorListener = EventListener<Event> { forecastPanelController.selectNextDay() }

    init {
        addChild(landscapeController.view)
        isUpdateEnabled = true
    }

    override fun setSize(width: Float, height: Float) {
        // Compared before super.setSize changes the size; setting the same size leaves the flag as
        // it was.
        if (width != this.width || height != this.height) wasResized = true
        super.setSize(width, height)
    }

    /**
     * Each frame validates the screen, so an invalidation is laid out on the next frame.
     */
    override fun doUpdateTransform() {
        // A disposed screen is not validated, so createChildren and doLayout never run on it.
        if (!isDisposed) validate()
    }

    override fun doValidate() {
        if (!isInitialized) {
            createChildren()
            // Set once createChildren returns, so doLayout on this same pass already sees the
            // children it made.
            isInitialized = true
        }
        doLayout()
        // After the first layout, so the landscape's parts see the view's size and horizon.
        if (landscapeController.landscape == null) landscapeController.showDefaultLandscape()
        // Cleared only after doLayout has read it; the next setSize with a new size sets it again.
        wasResized = false
    }

    protected abstract fun createChildren()

    protected abstract fun doLayout()

    override fun doBeforeChildrenDispose() {
        // This class creates both controllers itself, so it releases them here.
        landscapeController.dispose()
        shareController.dispose()
    }
}
