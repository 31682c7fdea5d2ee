/*
 * Stand-in for the event transport runtime's default backend (a renamed internal, not served) that
 * decorates an event before it is queued; see m3/EventScheduler.kt.
 */
package f3

import h3.TransportEvent
import i3.TransportBackend

interface DefaultTransportBackend : TransportBackend {
    fun decorate(event: TransportEvent): Any?
}
