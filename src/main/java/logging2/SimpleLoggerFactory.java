/*
 * Creates one cached logger per name, and is safe for concurrent callers; the constructor
 * initializes SimpleLogger before any logger is made.
 */
package logging2;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import logging.LoggerProvider;
import logging.Logger;

import org.slf4j.impl.SimpleLogger;

public class SimpleLoggerFactory implements LoggerProvider {
    
    public SimpleLoggerFactory() {
        // Initialize the SimpleLogger system
        SimpleLogger.init();
    }

    public void clearLoggers() {
        loggerMap.clear();
    }
    
    public ConcurrentMap<String, Logger> loggerMap = new ConcurrentHashMap<String, Logger>();

    @Override
    public Logger getLogger(String name) {
        Logger simpleLogger = loggerMap.get(name);
        if (simpleLogger != null) {
            return simpleLogger;
        } else {
            Logger newInstance = new SimpleLogger(name);
            // On a race, putIfAbsent keeps the first instance stored, and every caller gets that
            // one; the extra instance is discarded.
            Logger oldInstance = loggerMap.putIfAbsent(name, newInstance);
            return oldInstance == null ? newInstance : oldInstance;
        }
    }
}
