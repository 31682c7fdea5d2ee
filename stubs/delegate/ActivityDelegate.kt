/*
 * Stand-ins for the payment SDK's activity delegate and result callback (renamed internals, not
 * served) that app.util2.TaskRunnable kind 6 reads and answers.
 */
package delegate

import state.ActivityState

class ActivityDelegate(@JvmField val state: ActivityState)

fun interface ResultCallback2 {
    fun onResult(value: String)
}
