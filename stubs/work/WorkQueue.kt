/*
 * Stand-in for a crash-reporting SDK's work queue (a renamed internal, not served): the enqueue
 * that DispatchRunnable kind 17 calls.
 */
package work

interface WorkQueue {
    fun enqueue(task: Any)
}
