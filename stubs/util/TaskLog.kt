/*
 * Stand-in for the HTTP client's task logger (renamed internals, not served under these names):
 * the log line that ActionRunnable kind 14 writes at FINE level; the duration format is the served
 * okhttp's.
 */
package util

import work.WorkRunner

object TaskLog {
    @JvmStatic
    fun log(task: WorkRunner.Task, queue: Any, message: String) {
        WorkRunner.logger.fine("$queue ${task.name}: $message")
    }

    @JvmStatic
    fun formatDuration(ns: Long): String = okhttp3.internal.concurrent.formatDuration(ns)
}
