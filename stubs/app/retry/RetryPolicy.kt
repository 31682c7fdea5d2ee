/*
 * Stand-in for the crash-reporting SDK's report queue (a renamed internal, not served) that
 * app.task.TaskRunnable code 5 records an event into before it waits out the back-off: events are
 * kept in order, and each record completes the given source with the event.
 */
package app.retry

import app.tasks2.SessionEvent
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.atomic.AtomicInteger

class RetryPolicy(@JvmField val rate: Double, @JvmField val base: Double) {
    @JvmField
    val counter = Counter(AtomicInteger())

    val events = ArrayList<SessionEvent>()

    fun record(event: SessionEvent, source: TaskCompletionSource<SessionEvent>) {
        events.add(event)
        source.trySetResult(event)
    }

    fun attempts(): Int = events.size

    class Counter(@JvmField val value: AtomicInteger)
}
