/*
 * Logging contract grouped by level. debug, verbose and the Msg methods format a message with
 * String.format-style args, while info and the Throwable methods also take a throwable whose stack
 * trace is added. The Object methods, wtf, error and warn print an object's text. log and
 * logThrowable take the level as a parameter, and json pretty-prints JSON text.
 */
package app.log;

import com.github.norderel.android.logger.Level;

public interface Logger {

    void wtf(Object object);

    void log(com.github.norderel.android.logger.Level level, String message, Object... args);

    void debug(String message, Object... args);

    void debugObject(Object object);

    void debugThrowable(Throwable t, String message, Object... args);

    void error(Object message);

    void warn(Object object);

    void info(Throwable t, String message, Object... args);

    void verbose(String message, Object... args);

    void infoObject(Object object);

    void errorMsg(String message, Object... args);

    /**
     * Sets a tag for the next printed line and returns a logger, so the call can be chained.
     */
    Logger tag(String tag);

    void logThrowable(com.github.norderel.android.logger.Level level, Throwable t, String message, Object... args);

    void json(com.github.norderel.android.logger.Level level, String json, String message, Object... args);

    void warnMsg(String message, Object... args);

    void assertMsg(String message, Object... args);

    void assertThrowable(Throwable t, String message, Object... args);

    void verboseObject(Object object);

    void infoMsg(String message, Object... args);

    void errorThrowable(Throwable t, String message, Object... args);

    void verboseThrowable(Throwable t, String message, Object... args);

    void warnThrowable(Throwable t, String message, Object... args);

}
