/*
 * Stand-in for the event transport runtime's backend (a renamed internal, not served); see
 * m3/EventScheduler.kt.
 */
package i3

interface TransportBackend
