/*
 * Stand-in for the payment SDK's activity state (a renamed internal, not served) that
 * app.util2.TaskRunnable kind 6 reads and marks for a restart.
 */
package state

class ActivityState {
    @JvmField
    var created = false

    @JvmField
    var pendingRestart = false
}
