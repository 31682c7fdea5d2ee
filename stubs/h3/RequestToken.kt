/*
 * Stand-ins for the event transport runtime's request token and event (renamed internals, not
 * served); see m3/EventScheduler.kt.
 */
package h3

interface RequestToken {
    val backendName: String
}

interface TransportEvent
