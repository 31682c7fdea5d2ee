/*
 * Stand-in for the analytics SDK's surveys integration under a renamed name (not served): its
 * client's logger and its context, which app.pipeline.DelegatingInvoker kind 21 uses while it
 * looks for a Compose surveys delegate. Nothing in this build creates one.
 */
package ga

import android.content.Context

interface i {
    val a: Client
    val d: Context?

    interface Client {
        val E: Logger
    }

    interface Logger {
        fun b(message: String)
    }
}
