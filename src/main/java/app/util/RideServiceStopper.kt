/*
 * Stops the ride service and resolves its pending callback with false. When a session id is given,
 * it does so only if that id matches the pending arguments' session and generation.
 */
package app.util

import android.content.Intent

import com.app.heygo.MainActivity
import com.app.heygo.background.HeyGoRideService

internal fun invokePendingCallback(success: Boolean) {
    // Clear the callback before invoking it so it runs only once
    val pendingChannel = HeyGoRideService.pendingChannel
    HeyGoRideService.pendingChannel = null
    pendingChannel?.invoke(success)
}

internal fun stopRideService(activity: MainActivity, sessionId: String?, generation: Long?) {
    val pendingArgs = HeyGoRideService.pendingArgs
    // A null sessionId or no pending arguments skips the match and always stops. For example, a
    // pending generation of 3 with an argument of 4 returns without stopping.
    if (sessionId != null && pendingArgs != null) {
        val pendingSession = pendingArgs["sessionId"] as? String
        if (pendingSession != sessionId) return

        // Any numeric type is widened to Long, so an Int 3 matches a Long 3; a missing generation
        // matches only a null argument.
        val pendingGeneration = (pendingArgs["generation"] as? Number)?.toLong()
        if (pendingGeneration != generation) return
    }

    HeyGoRideService.pendingArgs = null
    invokePendingCallback(false)
    HeyGoRideService.instance?.stopRide()
    activity.stopService(Intent(activity, HeyGoRideService::class.java))
}
