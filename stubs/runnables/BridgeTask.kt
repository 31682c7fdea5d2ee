/*
 * Stand-in for the app set ID SDK's multi-kind runnable (a renamed internal, not served) that
 * codec.WrappedSink runs on the client's executor to retry a request with a completion source. No
 * Google services connect in this build: the source fails.
 */
package runnables

import com.google.android.gms.tasks.TaskCompletionSource

class BridgeTask(val kind: Int, val client: Any?, private val source: TaskCompletionSource<Any?>) : Runnable {
    override fun run() {
        source.setException(UnsupportedOperationException("No app set ID service in this build"))
    }
}
