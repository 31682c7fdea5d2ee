/*
 * Stand-ins for the event transport runtime (renamed internals, not served) that
 * app.util2.EventTransport sends through: the runtime set up with a context, the factory of
 * transports for a destination, and the transport. No backend is reached from this build: a
 * scheduled event is handed back to its callback as sent nowhere.
 */
package runtime

import android.content.Context
import deferred.ScheduleCallback
import destination.TransportDestination
import event.Encoding
import event.Event
import event.Transport

class TransportRuntime private constructor(val context: Context) {
    fun newFactory(destination: TransportDestination): TransportFactory = TransportFactory(destination)

    companion object {
        private var instance: TransportRuntime? = null

        @JvmStatic
        @Synchronized
        fun initialize(context: Context) {
            if (instance == null) instance = TransportRuntime(context.applicationContext ?: context)
        }

        @JvmStatic
        @Synchronized
        fun getInstance(): TransportRuntime =
            instance ?: throw IllegalStateException("Not initialized!")
    }
}

class TransportFactory(val destination: TransportDestination) {
    fun getTransport(encoding: Encoding): Transport = DefaultTransport(destination, encoding)
}

class DefaultTransport(val destination: TransportDestination, val encoding: Encoding) : Transport {
    fun schedule(event: Event, callback: ScheduleCallback) {
        callback.onSchedule(UnsupportedOperationException("No transport backend in this build"))
    }
}
