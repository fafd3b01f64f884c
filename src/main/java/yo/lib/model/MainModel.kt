/*
 * Holds one Options instance, created with the model, whose isActive flag starts false.
 */
package yo.lib.model

/**
 * The model the screen shows.
 */
class MainModel {
    val options = Options()

    class Options {
        /**
         * Whether the options panel is active; the screen's left panel shows only when it is not.
         */
        var isActive = false
    }
}
