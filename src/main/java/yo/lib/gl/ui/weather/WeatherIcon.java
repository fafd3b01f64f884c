/*
 * Shows one weather icon picked by an integer index into an array of texture regions, with an
 * optional overlay cloud for rain, snow and thunderstorm icons. The overlay and the icon are
 * dimmed to 0.6 alpha when a known precipitation chance is at or below 0.5. Static helpers sort
 * indices into rain or snow, intensity and importance, and map them to names. selectWeather asks
 * the thread's stage for an index, calls select, then sets the precipitation chance. select
 * creates its bitmaps on first use and sizes the control to the main image.
 */
package yo.lib.gl.ui.weather;

import rs.lib.mp.gl.ui.Control;
import rs.lib.mp.pixi.Bitmap2;
import rs.lib.mp.pixi.TextureRegion;

import weather.Weather;

import yo.lib.gl.stage.AndroidYoStage;

public class WeatherIcon extends Control {
    /**
     * Only CLEAR reads this counter, taking 0 and leaving it at 1. Every later constant chains
     * from the previous one, so FAIR is 1 and LOCK is 24. The static block then reuses the counter
     * as the name table length.
     */
    private static int nextIndex = 0;
    public static final int CLEAR = nextIndex++;
    public static final float HORIZONTAL_PADDING = 2.0f;
    /**
     * Known precipitation chances at or below this value draw a precipitation or thunderstorm
     * icon at 0.6 alpha.
     */
    public static final double TRANSPARENT_PRECIPITATION_CHANCE = 0.5d;
    public static final int FAIR = (CLEAR + 1);
    public static final int PARTLY_CLOUDY = (FAIR + 1);
    public static final int MOSTLY_CLOUDY = (PARTLY_CLOUDY + 1);
    public static final int CLEAR_NIGHT = (MOSTLY_CLOUDY + 1);
    public static final int FAIR_NIGHT = (CLEAR_NIGHT + 1);
    public static final int PARTLY_CLOUDY_NIGHT = (FAIR_NIGHT + 1);
    public static final int MOSTLY_CLOUDY_NIGHT = (PARTLY_CLOUDY_NIGHT + 1);
    public static final int OVERCAST = (MOSTLY_CLOUDY_NIGHT + 1);
    public static final int LIGHT_RAIN = (OVERCAST + 1);
    public static final int RAIN = (LIGHT_RAIN + 1);
    public static final int HEAVY_RAIN = (RAIN + 1);
    public static final int LIGHT_SNOW = (HEAVY_RAIN + 1);
    public static final int SNOW = (LIGHT_SNOW + 1);
    public static final int HEAVY_SNOW = (SNOW + 1);
    public static final int THUNDERSTORM = (HEAVY_SNOW + 1);
    public static final int UNSUPPORTED = (THUNDERSTORM + 1);
    public static final int DUST = (UNSUPPORTED + 1);
    public static final int FOG = (DUST + 1);
    public static final int HAZE = (FOG + 1);
    public static final int SMOKE = (HAZE + 1);
    public static final int THICK_MIST = (SMOKE + 1);
    public static final int PRECIPITATION_CLOUD = (THICK_MIST + 1);
    public static final int THUNDERSTORM_CLOUD = (PRECIPITATION_CLOUD + 1);
    public static final int LOCK = (THUNDERSTORM_CLOUD + 1);
    /**
     * Assigned in the static block, after LOCK exists, giving 25.
     */
    public static final int BOUNDS;
    private static String[] ourNames;
    /**
     * A value of -1 means nothing has been selected yet. copyFrom reads this field from another
     * icon.
     */
    public int frameIndex;
    /**
     * NaN means the chance is unknown, which keeps full alpha.
     */
    private float myPrecipitationChance;
    private Bitmap2 myImage;
    private Bitmap2 myPrecipitationCloud;
    /**
     * Indexed by the icon constants, so it must hold entries up to THUNDERSTORM_CLOUD whenever a
     * rain, snow or thunderstorm icon is selected.
     */
    private TextureRegion[] mySubTextures;

    static {
        // BOUNDS is the last icon index; the name table holds one entry per index
        BOUNDS = LOCK + 1;
        nextIndex = BOUNDS + 1;
        ourNames = new String[nextIndex];
        ourNames[CLEAR] = "clear";
        ourNames[FAIR] = "fair";
        ourNames[PARTLY_CLOUDY] = "partlyCloudy";
        ourNames[MOSTLY_CLOUDY] = "mostlyCloudy";
        ourNames[CLEAR_NIGHT] = "clear_night";
        ourNames[FAIR_NIGHT] = "fair_night";
        ourNames[PARTLY_CLOUDY_NIGHT] = "partlyCloudy_night";
        ourNames[MOSTLY_CLOUDY_NIGHT] = "mostlyCloudy_night";
        ourNames[OVERCAST] = "cloudy";
        ourNames[LIGHT_RAIN] = "lightRain";
        ourNames[RAIN] = "rain";
        ourNames[HEAVY_RAIN] = "heavyRain";
        ourNames[LIGHT_SNOW] = "lightSnow";
        ourNames[SNOW] = "snow";
        ourNames[HEAVY_SNOW] = "heavySnow";
        ourNames[THUNDERSTORM] = "thunderstorm";
        ourNames[UNSUPPORTED] = "unsupported";
        ourNames[DUST] = "dust";
        ourNames[FOG] = "fog";
        ourNames[HAZE] = "haze";
        ourNames[SMOKE] = "smoke";
        ourNames[THICK_MIST] = "thickMist";
        ourNames[PRECIPITATION_CLOUD] = "precipitationCloud";
        ourNames[THUNDERSTORM_CLOUD] = "thunderCloud";
        ourNames[LOCK] = "lock";
        ourNames[BOUNDS] = "bounds";
    }

    public WeatherIcon(TextureRegion[] subTextures) {
        this.frameIndex = -1;
        this.myPrecipitationChance = Float.NaN;
        this.myImage = null;
        this.myPrecipitationCloud = null;
        this.mySubTextures = subTextures;
    }

    /**
     * Rain of any intensity returns 5 and snow returns 4; every other icon, including
     * THUNDERSTORM, returns 0.
     */
    public static int getImportanceIndex(int icon) {
        if (isRain(icon)) {
            return 5;
        }
        if (isSnow(icon)) {
            return 4;
        }
        return 0;
    }

    /**
     * Maps light to 0, plain to 1 and heavy to 2 for both rain and snow, so HEAVY_SNOW gives 2.
     * Every other icon gives -1.
     */
    public static int getIntensityIndex(int icon) {
        if (icon == LIGHT_RAIN || icon == LIGHT_SNOW) {
            return 0;
        }
        if (icon == RAIN || icon == SNOW) {
            return 1;
        }
        if (icon == HEAVY_RAIN || icon == HEAVY_SNOW) {
            return 2;
        }
        return -1;
    }

    /**
     * Any index outside 0..BOUNDS, such as -1, throws ArrayIndexOutOfBoundsException.
     */
    public static String getName(int iconIndex) {
        return ourNames[iconIndex];
    }

    /**
     * Returns the shared table itself, so writes by a caller change the names for every user.
     */
    public static String[] getNames() {
        return ourNames;
    }

    public static boolean isPrecipitation(int index) {
        return isRain(index) || isSnow(index);
    }

    public static boolean isRain(int i) {
        return i == RAIN || i == LIGHT_RAIN || i == HEAVY_RAIN;
    }

    public static boolean isSnow(int i) {
        return i == SNOW || i == LIGHT_SNOW || i == HEAVY_SNOW;
    }

    /**
     * Copies only the selected index. The alpha then follows this icon's own precipitation chance,
     * not the source's.
     */
    public void copyFrom(WeatherIcon source) {
        select(source.frameIndex);
    }

    /**
     * UNSUPPORTED or -1 hides the control and leaves frameIndex unchanged. Selecting that earlier
     * index again later only makes the control visible and does not reload the texture.
     */
    private void select(int index) {
        boolean visible = index != UNSUPPORTED && index != -1;
        setVisible(visible);
        if (visible) {
            if (this.frameIndex != index) {
                this.frameIndex = index;
                TextureRegion subTexture = this.mySubTextures[this.frameIndex];
                // The main bitmap is created and added as a child on the first visible selection,
                // then reused by swapping its texture.
                if (this.myImage == null) {
                    this.myImage = new Bitmap2(subTexture);
                    this.myImage.setFiltering(2);
                    addChild(this.myImage);
                }
                else {
                    this.myImage.setSubTexture(subTexture);
                }
                // Resets any dimming left by an earlier precipitation icon, since only rain, snow
                // and thunderstorm icons are dimmed.
                this.myImage.setAlpha(1.0f);
                if (isPrecipitation(index) || index == THUNDERSTORM) {
                    if (this.myPrecipitationCloud == null) {
                        TextureRegion texture = this.mySubTextures[PRECIPITATION_CLOUD];
                        this.myPrecipitationCloud = new Bitmap2(texture);
                        this.myPrecipitationCloud.setFiltering(2);
                        addChild(this.myPrecipitationCloud);
                    }
                    this.myPrecipitationCloud.setSubTexture(this.mySubTextures[index == THUNDERSTORM ? THUNDERSTORM_CLOUD : PRECIPITATION_CLOUD]);
                    this.myPrecipitationCloud.setVisible(true);
                    updateRainAlpha();
                }
                else if (this.myPrecipitationCloud != null) {
                    this.myPrecipitationCloud.setVisible(false);
                }
                // Only the main image sets the control's size; the overlay does not change it.
                setSize(this.myImage.getWidth(), this.myImage.getHeight());
            }
        }
    }

    private void updateRainAlpha() {
        // A chance of 0.3 or exactly 0.5 gives 0.6, while 0.7 or NaN gives 1.0.
        float a = !Float.isNaN(this.myPrecipitationChance) && this.myPrecipitationChance <= TRANSPARENT_PRECIPITATION_CHANCE ? 0.6f : 1.0f;
        if (this.myImage != null) {
            this.myImage.setAlpha(a);
        }
        if (this.myPrecipitationCloud != null) {
            this.myPrecipitationCloud.setAlpha(a);
        }
    }

    public float getPrecipitationChance() {
        return this.myPrecipitationChance;
    }

    public void selectWeather(Weather w, boolean day) {
        // select must run first so that setPrecipitationChance tests the newly chosen frameIndex.
        select(AndroidYoStage.getThreadInstance().getWeatherIconPicker().pickForDayTime(w, day));
        float pop = Float.NaN;
        if (w.sky.precipitationChance.isProvided()) {
            pop = w.sky.precipitationChance.value;
        }
        setPrecipitationChance(pop);
    }

    public void setPrecipitationChance(float precipitationChance) {
        // NaN never equals itself, so passing NaN always reapplies alpha. As in select, only
        // precipitation and thunderstorm icons are dimmed.
        if (this.myPrecipitationChance != precipitationChance) {
            // The value is stored even for other icons, so a later select of a rain icon uses it
            // through updateRainAlpha.
            this.myPrecipitationChance = precipitationChance;
            if (isPrecipitation(frameIndex) || frameIndex == THUNDERSTORM) updateRainAlpha();
        }
    }
}
