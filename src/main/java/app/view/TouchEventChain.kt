/*
 * Passes a MotionEvent through interceptors. Each one receives this chain as its continuation.
 * Once they are exhausted, the owner's target view handles the event.
 */
package app.view

import android.view.MotionEvent
import touch.TouchHandled
import touch.TouchInterceptor
import touch.TouchResult
import touch.TouchUnhandled

class TouchEventChain(val owner: TouchRoot, val remainingInterceptors: Iterator<TouchInterceptor>) :
    (MotionEvent) -> TouchResult {
    override fun invoke(interceptedEvent: MotionEvent): TouchResult {
        // Every call advances the shared iterator, so each interceptor is reached at most once per
        // chain.
        return if (remainingInterceptors.hasNext()) {
            remainingInterceptors.next().intercept(interceptedEvent, this)
        } else {
            if (owner.targetView.dispatchTouchEvent(interceptedEvent)) TouchHandled else TouchUnhandled
        }
    }
}
