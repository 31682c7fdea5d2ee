/*
 * Writes SDK log messages either to Logcat under a fixed tag or to standard output, with the
 * destination chosen once by kind.
 */
package app.network

import android.util.Log
import app.logging.UpdateStateChanges
import app.pipeline.SdkContext

/**
 * Logger writing to Logcat (kind 0) or to standard output (any other kind).
 * Debug messages are written only when [SdkContext.debug] is set.
 */
class ConsoleLogger(val config: SdkContext, val kind: Int) : UpdateStateChanges {
    override fun warn(message: String) {
        when (kind) {
            // In both modes, warnings ignore the debug flag and are always written.
            0 -> Log.println(Log.WARN, "PostHog", message)
            else -> println(message)
        }
    }

    override fun debug(message: String) {
        when (kind) {
            0 -> if (config.debug) Log.println(Log.DEBUG, "PostHog", message)
            else -> if (config.debug) println(message)
        }
    }
}
