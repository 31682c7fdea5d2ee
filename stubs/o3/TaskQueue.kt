/*
 * Stand-in for the event transport runtime's guarded task queue (a renamed internal, not served);
 * see m3/EventScheduler.kt.
 */
package o3

interface TaskQueue {
    fun runLocked(task: Runnable)
}
