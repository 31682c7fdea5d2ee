/*
 * One stretch of time, in epoch milliseconds, during which the user had opted out of analytics.
 * OptOutStore keeps these as "start:end" pairs; both ends count as inside.
 */
package optout

internal data class OptOutInterval(val start: Long, val end: Long)
