package controls;

/**
 * A forecast panel on the theme's background skin.
 */
public class ForecastSkinPanel extends ForecastControl {
}
