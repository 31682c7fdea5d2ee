/*
 * Stand-ins for the session-replay SDK's touch interception types (renamed internals, not served):
 * an interceptor that gets each touch with the rest of the chain, and the two outcomes that
 * app.view.TouchEventChain reports.
 */
package touch

import android.view.MotionEvent

fun interface TouchInterceptor {
    fun intercept(event: MotionEvent, chain: (MotionEvent) -> TouchResult): TouchResult
}

sealed class TouchResult

object TouchHandled : TouchResult()

object TouchUnhandled : TouchResult()
