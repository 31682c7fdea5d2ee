/*
 * Stand-ins for the payment SDK's activity delegate and its host context (renamed internals, not
 * served) that app.task.TaskRunnable code 4 starts an activity through.
 */
package app.bridge

import android.app.Activity
import android.content.Context

class HostContext(@JvmField var value: Context?)

class ActivityDelegate(@JvmField var activity: Activity?, @JvmField val host: HostContext) {
    @JvmField
    var resultStatus: String? = null
}
