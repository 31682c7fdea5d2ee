/*
 * Stand-in for the event transport runtime's schedule callback (a renamed internal, not served),
 * told null on success or the failure; see m3/EventScheduler.kt.
 */
package e3

interface ScheduleCallback {
    fun onSchedule(error: Exception?)
}
