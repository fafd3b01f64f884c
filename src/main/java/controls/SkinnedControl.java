package controls;

import rs.lib.gl.ui.Button;

/**
 * A button-like control that the theme skins with its own initializer.
 */
public class SkinnedControl extends Button {
}
