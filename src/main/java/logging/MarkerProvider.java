/*
 * Supplies SLF4J markers by class name and answers per-tag info and debug checks.
 */
package logging;

import org.slf4j.Marker;

public interface MarkerProvider {

  Marker getMarker(String classSimpleName);

  Marker getEnterMarker(String classSimpleName);

  boolean isInfoEnabled(String tag);

  boolean isDebugEnabled(String tag);
}
