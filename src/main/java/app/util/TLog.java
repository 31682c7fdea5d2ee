/*
 * Logging helpers that prefix the tag with "TRuntime." and check Log.isLoggable for the prefixed
 * tag. error then forwards the message and exception to Log.e.
 */
package app.util;

import android.util.Log;

public abstract class TLog {
    public static void debug(Object message, String tag, String func) {
        tag = "TRuntime.".concat(tag);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            func = String.format(func, message);
        }
    }

    public static void error(String tag, String message, Exception e) {
        tag = "TRuntime.".concat(tag);
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message, e);
        }
    }
}
