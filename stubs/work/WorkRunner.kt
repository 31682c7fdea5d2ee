/*
 * Stand-in for the HTTP client's task runner (renamed internals, not served under these names):
 * what ActionRunnable kind 14's worker loop takes, runs and hands on. No job of this build creates
 * one.
 */
package work

import java.util.logging.Logger

interface WorkRunner {
    val backend: Backend

    fun nextTask(): Task?

    interface Backend {
        val executor: Any
    }

    interface Task {
        val name: String
        val queue: Any?
    }

    companion object {
        @JvmField
        val logger: Logger = Logger.getLogger(WorkRunner::class.java.name)

        @JvmStatic
        fun run(runner: WorkRunner, task: Task): Unit = throw UnsupportedOperationException("no task runner in this build")
    }
}
