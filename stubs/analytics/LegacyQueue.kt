/*
 * Stand-in for the analytics SDK's legacy event queue (its internals under renamed names, not
 * served): the queue, its queue file and iterator, the event type token and the API error that
 * DispatchRunnable kind 11 uses to flush old events. Called members only.
 */
package analytics

import com.google.gson.reflect.TypeToken
import com.posthog.PostHogEvent
import settings.AnalyticsConfig
import java.io.Closeable

interface LegacyQueue {
    val config: AnalyticsConfig
    val api: Api

    fun removeCurrent(iterator: EventFileIterator, error: Throwable?)

    interface Api {
        fun send(events: List<PostHogEvent>)
    }
}

/** The queue file: its entries in order, the head removable. */
interface EventFile : Iterable<ByteArray>, Closeable {
    val size: Int

    fun removeHead()
}

class EventFileIterator(file: EventFile) : Iterator<ByteArray> by file.iterator()

class EventTypeToken : TypeToken<PostHogEvent>()

class ApiException(val statusCode: Int, message: String?) : RuntimeException(message)
