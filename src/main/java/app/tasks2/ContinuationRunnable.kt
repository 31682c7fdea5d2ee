/*
 * Runs the task that TaskThreadFactory kind 0 wraps for its continuation executor's threads.
 */
package app.tasks2

class ContinuationRunnable(val runnable: Runnable?) : Runnable {
    override fun run() {
        runnable?.run()
    }
}
