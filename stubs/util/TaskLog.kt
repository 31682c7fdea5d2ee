/*
 * Stand-in for the HTTP client's task logger (renamed internals, not served under these names):
 * the log line and the duration format that ActionRunnable kind 14 writes at FINE level.
 */
package util

import work.WorkRunner

object TaskLog {
    @JvmStatic
    fun log(task: WorkRunner.Task, queue: Any, message: String) {
        WorkRunner.logger.fine("$queue ${task.name}: $message")
    }

    @JvmStatic
    fun formatDuration(ns: Long): String = "%d µs".format(ns / 1_000)
}
