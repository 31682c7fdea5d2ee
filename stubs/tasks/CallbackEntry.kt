/*
 * Stand-ins for the task library's queued callback (renamed internals, not served) that
 * ActionRunnable kind 12 runs under its lock.
 */
package tasks

interface CallbackEntry {
    val lock: Any
    val callback: Any?
}

interface TaskCallback {
    fun call()
}
