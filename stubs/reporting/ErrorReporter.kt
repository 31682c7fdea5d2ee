/*
 * Stand-in for an SDK's error reporter (renamed, not served) that ActionRunnable kind 9 reports to:
 * it logs the error.
 */
package reporting

import android.util.Log

object ErrorReporter {
    @JvmStatic
    fun report(error: Throwable) {
        Log.e("ErrorReporter", "deferred handler failed", error)
    }
}
