/*
 * Stand-ins for the event transport runtime's scheduler (its internals under renamed names, not
 * served): the scheduler with its logger, backend registry and dispatcher, the backends, the
 * request token and event, the schedule callback and the dispatcher's queue, as
 * androidx.camera.camera2.impl.ActionRunnable kind 25 schedules an event through them. Nothing in
 * this build creates a scheduler.
 */
package m3

import i3.TransportBackend
import java.util.logging.Logger

interface EventScheduler {
    val backendRegistry: BackendRegistry
    val dispatcher: Any?

    interface BackendRegistry {
        fun get(name: String): TransportBackend?
    }

    companion object {
        @JvmField
        val LOGGER: Logger = Logger.getLogger("EventScheduler")
    }
}
