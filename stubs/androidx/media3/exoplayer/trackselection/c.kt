/*
 * Stand-in for the analytics SDK's push token completion listener, which the shrunk build merged
 * under this media library name (not served as such): the listener that app.codec.TaskDispatcher
 * kind 24 attaches to the Firebase Installation ID or token task. Nothing in this build requests a
 * token, so no task completes into it.
 */
package androidx.media3.exoplayer.trackselection

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class c(callback: Any?, projectId: String, tokenSource: Any?, label: String, kind: Int) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>): Unit =
        throw UnsupportedOperationException("no push token registration in this build")
}
