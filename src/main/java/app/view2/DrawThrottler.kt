/*
 * Limits a runnable to one run per second of the clock source's nanoTime. If the interval has
 * passed, it runs the runnable inline; otherwise it posts it on the held handler for the time
 * left. The drawScheduled flag allows only one run that is scheduled or in progress at a time.
 */
package app.view2

import android.os.Handler
import com.posthog.internal.PostHogDateProvider as ClockSource
import handler.HandlerHolder
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

internal class DrawThrottler(
    private val handlerHolder: HandlerHolder,
    private val dateProvider: ClockSource,
) {
    /** Monotonic timestamp (ns) at which the last throttled run started. */
    private var lastDrawNanos: Long = 0

    private val minIntervalNanos = TimeUnit.MILLISECONDS.toNanos(1000L)

    /** Guards against running or posting more than one task at a time. */
    private val drawScheduled = AtomicBoolean(false)

    /** Set when a callback arrives while one is already scheduled. */
    private val pendingRedraw = AtomicBoolean(false)

    fun throttleDraw(dispatchRunnable: com.mapbox.maps.renderer.DispatchRunnable) {
        val nowNanos = dateProvider.nanoTime()
        val elapsedNanos = nowNanos - lastDrawNanos

        if (elapsedNanos >= minIntervalNanos) {
            if (!drawScheduled.getAndSet(true)) {
                runDraw(dispatchRunnable)
            }
        } else if (!drawScheduled.getAndSet(true)) {
            // Waits only for the rest of the interval: a call 400 ms after the last run started
            // posts with a 600 ms delay.
            val delayMs = TimeUnit.NANOSECONDS.toMillis(minIntervalNanos - elapsedNanos)

            (handlerHolder.handler as Handler).postDelayed(
                {
                    runDraw(dispatchRunnable)
                },
                delayMs,
            )
        } else {
            pendingRedraw.set(true)
        }
    }

    private fun runDraw(dispatchRunnable: com.mapbox.maps.renderer.DispatchRunnable) {
        try {
            // Stamped before the runnable runs, so the next interval counts from the start of this
            // run and not from its end.
            lastDrawNanos = dateProvider.nanoTime()

            dispatchRunnable.run()
        } finally {
            drawScheduled.set(false)
        }
    }
}
