package logging2;

import binder.MarkerFactory;

import loggingsupport.DefaultMarkerFactory;

public class StaticMarkerBinder {
    public static final StaticMarkerBinder INSTANCE = new StaticMarkerBinder();

    private StaticMarkerBinder() {
    }

    public static final StaticMarkerBinder getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a new factory on each call; keep the returned one if a single shared instance is
     * needed.
     */
    public MarkerFactory getMarkerFactory() {
        return new DefaultMarkerFactory();
    }

    public String getMarkerFactoryClassName() {
        return DefaultMarkerFactory.class.getName();
    }
}
