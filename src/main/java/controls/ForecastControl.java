package controls;

import rs.lib.gl.ui.SkinnedPanel;

/**
 * Base of the skinned forecast panels.
 */
public class ForecastControl extends SkinnedPanel {
}
