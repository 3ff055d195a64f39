/*
 * Builds a whole log line from the level, message, throwable and caller text.
 */
package app.log;

import com.github.norderel.android.logger.Level;

public interface LogFormatter {
   String format(Level level, String msg, Throwable throwable, String sourceInfo);
}
