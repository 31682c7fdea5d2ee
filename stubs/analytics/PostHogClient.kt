/*
 * Stand-ins for the analytics SDK's Android client and integration (its internals under renamed
 * names, not served): the client, a served PostHogInterface that also tells whether it is active,
 * and the integration that app.view2.LogcatCollector is. Nothing in this build installs one.
 */
package analytics

import com.posthog.PostHogInterface

interface PostHogClient : PostHogInterface {
    fun isActive(): Boolean
}

interface CrashScanner {
    fun startCapture(postHog: PostHogClient)

    fun onActiveChanged(active: Boolean)

    fun stopCapture()
}
