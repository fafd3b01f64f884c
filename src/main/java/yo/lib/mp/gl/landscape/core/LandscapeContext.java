/*
 * Holds what a landscape reads besides its parts: the renderer, a model with a special-state flag,
 * the weather name, a vertical offset and a minimum height. Only the weather name announces
 * changes, through onChange with a delta marked weather.
 */
package yo.lib.mp.gl.landscape.core;

import context.LandscapeContextDelta;
import rs.lib.mp.event.EventDispatcher;
import rs.lib.mp.pixi.Renderer;

/**
 * What a landscape shows besides itself: the renderer, the model state, the weather and the
 * screen's placement. The weather name is also the season the landscape shows, e.g. "winter".
 */
public class LandscapeContext {
    public final Renderer renderer;
    public final EventDispatcher<LandscapeContextDelta> onChange = new EventDispatcher<>();
    private final Model model = new Model();
    private final Weather weather = new Weather();
    private float verticalOffset;
    private int minHeight;

    public LandscapeContext(Renderer renderer) {
        this.renderer = renderer;
    }

    public Model getModel() { return model; }

    public Weather getWeather() { return weather; }

    public float getVerticalOffset() { return verticalOffset; }

    public void setVerticalOffset(float verticalOffset) { this.verticalOffset = verticalOffset; }

    public int getMinHeight() { return minHeight; }

    public void setMinHeight(int minHeight) { this.minHeight = minHeight; }

    public void setWeatherName(String name) {
        // Setting the current name again dispatches nothing; a null name throws
        // NullPointerException here.
        if (name.equals(weather.name)) return;
        weather.name = name;
        LandscapeContextDelta delta = new LandscapeContextDelta();
        delta.weather = true;
        onChange.dispatch(delta);
    }

    public static class Model {
        private final State state = new State();

        public State getState() { return state; }
    }

    public static class State {
        /**
         * Starts false, and nothing in this class sets it.
         */
        private boolean special;

        public boolean isSpecial() { return special; }
    }

    public static class Weather {
        /**
         * Starts as "summer", so the landscape shows summer until told otherwise.
         */
        private String name = "summer";

        public String getName() { return name; }
    }
}
