/*
 * Stand-ins for the analytics SDK's Android internals under renamed names (not served; the served
 * JVM SDK holds none of these): the configuration with its logger, the client with its session
 * replay handler, and the static session-id hook that ThunkInvoker kinds 0, 4 and 9 use. No job of
 * this build runs them.
 */
package z9

import com.posthog.internal.replay.PostHogSessionReplayHandler

interface m_2 {
    val E: y2.Logger
}

interface j {
    val M: PostHogSessionReplayHandler?
}

abstract class r_2 {
    companion object {
        @JvmStatic
        fun a(config: m_2): Unit = throw UnsupportedOperationException("no Android analytics SDK in this build")
    }
}
