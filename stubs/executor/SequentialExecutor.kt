/*
 * Stand-in for the concurrency library's sequential executor (a renamed internal, not served)
 * whose queue app.util2.TaskRunnable kind 4 drains: the queue, the worker's state and how often a
 * worker took the queue over.
 */
package executor

import java.util.ArrayDeque
import java.util.logging.Logger

class SequentialExecutor {
    @JvmField
    val queue = ArrayDeque<Runnable>()

    @JvmField
    var workerState = WorkerState.IDLE

    @JvmField
    var workerRunCount = 0L

    companion object {
        @JvmField
        val log: Logger = Logger.getLogger(SequentialExecutor::class.java.name)
    }
}

enum class WorkerState { IDLE, QUEUING, QUEUED, RUNNING }
