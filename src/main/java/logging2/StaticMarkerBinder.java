/*
 * Singleton binder; getMarkerFactory creates a new BasicMarkerFactory on every call, so markers
 * cached by one returned factory are not shared with another.
 */
package logging2;

import org.slf4j.IMarkerFactory;

import org.slf4j.helpers.BasicMarkerFactory;

public class StaticMarkerBinder {
    public static final StaticMarkerBinder INSTANCE = new StaticMarkerBinder();

    private StaticMarkerBinder() {
    }

    public static final StaticMarkerBinder getInstance() {
        return INSTANCE;
    }

    public IMarkerFactory getMarkerFactory() {
        return new BasicMarkerFactory();
    }

    public String getMarkerFactoryClassName() {
        return BasicMarkerFactory.class.getName();
    }
}
