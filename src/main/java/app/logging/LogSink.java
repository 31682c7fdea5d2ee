/*
 * Receives log records at four levels, each with an ApiException message, a LogTag and a
 * Throwable.
 */
package app.logging;

import app.logmodel.ApiException;
import app.logmodel.LogTag;

public interface LogSink {
  void debug(ApiException message, LogTag tag, Throwable throwable);

  void info(ApiException message, LogTag tag, Throwable throwable);

  void warn(ApiException message, LogTag tag, Throwable throwable);

  void error(ApiException message, LogTag tag, Throwable throwable);
}
