/*
 * Forwards each draw pass of the view to the draw callback at once, then gives a runnable built
 * from this listener to its own DrawThrottler, so the deferred work is rate-limited apart from the
 * per-frame callback.
 */
package app.view2

import android.view.View
import android.view.ViewTreeObserver
import com.posthog.internal.PostHogDateProvider as ClockSource
import handler.HandlerHolder
import ui.hittest.DrawCallback
import ui.hittest.FrameCallback

internal class FrameDrawListener(
    val view: View,
    handlerHolder: HandlerHolder,
    dateProvider: ClockSource,
    val drawCallback: DrawCallback,
    val frameCallback: FrameCallback,
) : ViewTreeObserver.OnDrawListener {

    private val throttler = DrawThrottler(handlerHolder, dateProvider)

    override fun onDraw() {
        // Invoke the draw callback on every draw
        drawCallback.invoke()

        // The deferred work runs at most once per throttle interval
        val runnable = com.mapbox.maps.renderer.DispatchRunnable(this, 3)
        throttler.throttleDraw(runnable)
    }
}
