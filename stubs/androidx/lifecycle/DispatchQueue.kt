/*
 * Stand-in for the lifecycle library's dispatch queue (internal there, its hook a lambda body under
 * a shrunk name): the static hook that app.codec.DispatchRunnable kind 15 calls.
 */
package androidx.lifecycle

abstract class DispatchQueue {
    companion object {
        @JvmStatic
        fun a(queue: DispatchQueue, task: Runnable): Any? =
            throw UnsupportedOperationException("no lifecycle dispatcher in this build")
    }
}
