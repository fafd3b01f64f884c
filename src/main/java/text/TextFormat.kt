/*
 * A font style with a colour, white 0xffffff by default, and an alpha, fully opaque by default.
 */
package text

import font.FontStyle

class TextFormat(val fontStyle: FontStyle) {
    var color = 0xffffff
    var alpha = 1f
}
