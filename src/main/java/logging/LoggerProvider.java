/*
 * Supplies a Logger chosen by a tag string.
 */
package logging;

public interface LoggerProvider {
  Logger getLogger(String tag);
}
