/*
 * Stand-in for the payment SDK's failure report (a renamed internal, not served) that
 * app.task.TaskRunnable code 4 files when no activity could be started: it goes to the platform
 * log.
 */
package app.util

import android.app.Activity
import android.util.Log
import app.bridge.HostContext

object ActivityUtils {
    @JvmStatic
    fun reportFailure(host: HostContext?, activity: Activity?, reason: String) {
        Log.w("mspl", "$reason ${activity?.javaClass?.name}")
    }
}
