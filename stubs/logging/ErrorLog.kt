/*
 * Stand-in for the payment SDK's error log (a renamed internal, not served) that
 * app.util.ErrorReporter.reportError records into: each record goes to the platform log under its
 * tag.
 */
package logging

import android.util.Log

class ErrorLog private constructor() {
    fun record(tag: String?, message: String?) {
        Log.w(tag ?: "ErrorLog", message ?: "")
    }

    companion object {
        private val instance = ErrorLog()

        @JvmStatic
        fun getInstance(): ErrorLog = instance
    }
}
