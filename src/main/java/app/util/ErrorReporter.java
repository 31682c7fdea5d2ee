/*
 * Error helpers. reportError records its tag and message with logging.ErrorLog's instance, and
 * stackTraceToString renders a stack trace into memory, swallowing any Throwable raised along the
 * way.
 */
package app.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class ErrorReporter {
  public static void reportError(String msg, String stackTraceString) {
    logging.ErrorLog.getInstance().record(msg, stackTraceString);
  }

  public static void stackTraceToString(Throwable throwable) {
    try {
      StringWriter errors = new StringWriter();
      throwable.printStackTrace(new PrintWriter(errors));
      errors.toString();
    } catch (Throwable e) {}
  }
}
