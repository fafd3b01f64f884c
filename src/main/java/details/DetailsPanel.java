package details;

import controls.ForecastControl;

/**
 * The weather details panel, on the theme's background skin.
 */
public class DetailsPanel extends ForecastControl {
}
