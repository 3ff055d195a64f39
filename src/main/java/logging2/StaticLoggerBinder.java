package logging2;

import binder.LoggerBinder;
import logging.LoggerProvider;

/**
 * Created eagerly at class load; the single instance owns one SimpleLoggerFactory, so every caller
 * shares one logger cache.
 */
public class StaticLoggerBinder implements LoggerBinder {
    
    /**
     * The unique instance of this class.
     */
    private static final StaticLoggerBinder INSTANCE = new StaticLoggerBinder();
    
    public static String REQUESTED_API_VERSION = "1.6.99";
    
    /**
     * Taken from the class literal, so it stays correct if the factory class is renamed.
     */
    private static final String LOGGER_FACTORY_CLASS_NAME = SimpleLoggerFactory.class.getName();
    
    /**
     * The logger factory returned by getLoggerFactory
     */
    private final LoggerProvider loggerFactory;
    
    private StaticLoggerBinder() {
        loggerFactory = new SimpleLoggerFactory();
    }
    
    /**
     * Return the singleton of this class.
     * @return the StaticLoggerBinder singleton
     */
    public static final StaticLoggerBinder getInstance() {
        return INSTANCE;
    }
    
    /**
     * Returns the logger factory.
     */
    @Override
    public LoggerProvider getLoggerFactory() {
        return loggerFactory;
    }
    
    /**
     * Returns the class name of the logger factory.
     */
    @Override
    public String getLoggerFactoryClassName() {
        return LOGGER_FACTORY_CLASS_NAME;
    }
}
