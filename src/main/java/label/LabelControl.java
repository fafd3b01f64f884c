package label;

import rs.lib.gl.ui.Button;

/**
 * A button in the theme's small font.
 */
public class LabelControl extends Button {
}
