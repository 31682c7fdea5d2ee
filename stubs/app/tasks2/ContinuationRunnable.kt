/*
 * Stand-in for the crash-reporting SDK's background-priority runnable (a renamed internal, not
 * served) that TaskThreadFactory kind 0 wraps each task in: it lowers the thread's priority to
 * background, then runs the task.
 */
package app.tasks2

import android.os.Process

class ContinuationRunnable(private val runnable: Runnable?) : Runnable {
    override fun run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
        runnable?.run()
    }
}
