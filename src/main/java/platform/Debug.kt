/*
 * Plain mutable global flags, all false until code sets them at run time.
 */
package platform

/**
 * Debug switches; all are off in a normal run.
 */
object Debug {
    var enabled = false
    var isBeta = false
    var isStatic = false
    var isShortDelay = false
    var isPreloadEnabled = false
    var isSceneViewExtended = false
    var isTimeBarDisabled = false
    var isTimeBarHidden = false
    var isStripVisible = false
}
