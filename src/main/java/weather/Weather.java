/*
 * Plain holder for one weather state, with string constants for the cloud, precipitation and
 * intensity values. A new Weather has unknown clouds, no precipitation at regular intensity, and
 * no chance given. Values are compared as strings, so code should set these constants and not
 * other spellings.
 */
package weather;

/**
 * A weather state: the sky's clouds, its precipitation and the chance of it.
 */
public class Weather {
    public final Sky sky = new Sky();

    public static class Sky {
        /**
         * One of CLEAR, FAIR, PARTLY_CLOUDY, MOSTLY_CLOUDY, OVERCAST, or null when unknown.
         */
        public String clouds;
        public final Precipitation precipitation = new Precipitation();
        public final FloatValue precipitationChance = new FloatValue();
    }

    public static class Precipitation {
        /**
         * NO, RAIN, SNOW or THUNDERSTORM.
         */
        public String mode = NO;
        /**
         * LIGHT, REGULAR or HEAVY.
         */
        public String intensity = REGULAR;
    }

    /**
     * A value that may be missing: NaN means not provided.
     */
    public static class FloatValue {
        public float value = Float.NaN;

        public boolean isProvided() {
            // isNaN is needed because NaN never equals itself, so a check of value != NaN would
            // always be true.
            return !Float.isNaN(value);
        }
    }

    public static final String CLEAR = "clear";
    public static final String FAIR = "fair";
    public static final String PARTLY_CLOUDY = "partlyCloudy";
    public static final String MOSTLY_CLOUDY = "mostlyCloudy";
    public static final String OVERCAST = "overcast";

    public static final String NO = "no";
    public static final String RAIN = "rain";
    public static final String SNOW = "snow";
    public static final String THUNDERSTORM = "thunderstorm";

    public static final String LIGHT = "light";
    public static final String REGULAR = "regular";
    public static final String HEAVY = "heavy";
}
