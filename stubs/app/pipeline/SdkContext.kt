/*
 * Stand-in for the analytics SDK's Android configuration (its internals under a renamed name, not
 * served): the members that app.view2.LogcatCollector, ui.hittest.CaptureOwner and
 * androidx.camera.camera2.impl.ActionRunnable kinds 14 and 15 read. The logger and the clock are
 * the served SDK's.
 */
package app.pipeline

import com.posthog.internal.PostHogDateProvider
import com.posthog.internal.PostHogLogger

interface SdkContext {
    val sessionReplayConfig: SessionReplayConfig
    val logger: PostHogLogger
    val settings: RemoteSettings?
    val options: Options
    val dateProvider: PostHogDateProvider

    interface SessionReplayConfig {
        val maskAllTextInputs: Boolean
        val maskAllImages: Boolean
    }

    interface RemoteSettings {
        val logcatEnabled: Boolean
    }

    interface Options {
        val captureLogcat: Boolean
    }
}
