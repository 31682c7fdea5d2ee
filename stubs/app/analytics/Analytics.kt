/*
 * Stand-in for the payment SDK's statistics (a renamed internal, not served) that
 * app.task.TaskRunnable code 4 records into: each record goes to the platform log.
 */
package app.analytics

import android.util.Log
import app.bridge.HostContext

object Analytics {
    @JvmStatic
    fun logEvent(host: HostContext?, category: String, name: String, detail: String) {
        Log.i(category, "$name $detail")
    }

    @JvmStatic
    fun logError(host: HostContext?, category: String, name: String, error: Throwable) {
        Log.w(category, name, error)
    }
}
