/*
 * Stand-in for the event transport runtime's guarded task queue (a renamed internal, not served);
 * see m3/EventScheduler.kt.
 */
package o3

interface TaskQueue {
    fun runLocked(task: Runnable)

    /** Runs a section under the queue's lock, as androidx.camera.camera2.impl.e kind 1 does. */
    fun execute(section: Any?): Any?
}
