/*
 * Stand-in for a crash-reporting SDK's error log (a renamed internal, not served): the shared
 * instance that app.util.ErrorReporter records into. It writes each record to the platform log.
 */
package logging

import android.util.Log

class ErrorLog private constructor() {
    fun record(error: Any?) {
        Log.w("ErrorLog", error.toString())
    }

    companion object {
        private val instance = ErrorLog()

        @JvmStatic
        fun getInstance(): ErrorLog = instance
    }
}
