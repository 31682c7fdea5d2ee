/*
 * Stand-in for the analytics SDK's Flutter plug-in under a renamed name (not served): its method
 * channel, which app.pipeline.DelegatingInvoker kind 24 calls back on, and its configuration's
 * clock, which app.pipeline.ReceiverDispatcher selector 1 reads. Nothing in this build creates one.
 */
package ia

import com.posthog.internal.PostHogDateProvider
import io.flutter.plugin.common.MethodChannel

interface s_2 {
    val a: MethodChannel
    val e: Config?

    interface Config {
        val S: PostHogDateProvider?
    }
}
