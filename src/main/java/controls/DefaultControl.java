package controls;

import rs.lib.gl.ui.Button;

/**
 * A button with the theme's default look.
 */
public class DefaultControl extends Button {
}
