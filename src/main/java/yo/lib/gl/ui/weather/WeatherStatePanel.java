package yo.lib.gl.ui.weather;

import rs.lib.gl.ui.SkinnedPanel;

/**
 * The weather state panel, on the theme's background skin.
 */
public class WeatherStatePanel extends SkinnedPanel {
}
