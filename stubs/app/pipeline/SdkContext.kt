/*
 * Stand-in for the analytics SDK's Android configuration (its internals under a renamed name, not
 * served): the members that app.view2.LogcatCollector, ui.hittest.CaptureOwner,
 * androidx.camera.camera2.impl.ActionRunnable kinds 14 and 15, app.nativecrash.NativeCrashReporter
 * and app.network.ConsoleLogger read. The logger and the clock are the served SDK's;
 * analytics.AndroidConfig is the one implementation.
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
    val crashCapture: CrashCapture
    val remote: Remote?
    val optOut: Boolean
    val debug: Boolean
    val apiKey: String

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

    interface CrashCapture {
        val nativeCrashes: Boolean
    }

    /** The remote configuration, once loaded. */
    interface Remote {
        val ready: Boolean
        val config: RemoteConfig
    }

    interface RemoteConfig {
        val crashCapture: CrashCapture
    }
}
