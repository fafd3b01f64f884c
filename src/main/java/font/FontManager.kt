/*
 * dispose() does nothing, so calling it any number of times has no effect.
 */
package font

/**
 * The stage's font manager, disposed with the stage; it holds nothing to free.
 */
class FontManager {
    fun dispose() {
    }
}
