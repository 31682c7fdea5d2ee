/*
 * Stand-in for the analytics SDK's Android entry point (its Android integration, under renamed
 * names in this tree, is not served; the served com.posthog:posthog core does the capturing,
 * queueing and sending). AndroidConfig is the core's configuration with what the Android parts
 * read (app.pipeline.SdkContext, ReplayConfig), whose queues app.pipeline.PipelineFactory provides;
 * they send to the config's host. start keeps the queued events under the application's cache
 * directory, builds the core for the application, wraps it in a client
 * that tells whether it is active, and installs the Android parts as their code implies: the
 * native crash scan (app.nativecrash.NativeCrashReporter) and the logcat collector
 * (app.view2.LogcatCollector) as integrations started with the client, with the session replay
 * (SessionReplayIntegration) when the config turns it on, and the network monitor
 * (app.network.NetworkMonitor) with the package info and main-thread check it is built with.
 * Opting out stops the integrations, opting in tells them the client is active again, and close
 * stops them. Nothing in the app starts it.
 */
package analytics

import android.app.Application
import android.content.pm.PackageInfo
import android.os.Looper
import app.nativecrash.NativeCrashReporter
import app.network.NetworkMonitor
import app.pipeline.DelegatingInvoker
import app.pipeline.PipelineFactory
import app.pipeline.ReceiverDispatcher
import app.pipeline.ReplayConfig
import app.pipeline.SdkContext
import app.view2.LogcatCollector
import com.posthog.PostHog
import com.posthog.PostHogConfig
import com.posthog.PostHogInterface
import com.posthog.internal.PostHogQueueInterface
import java.io.File
import ui.hittest.SnapshotSource

class AndroidConfig(apiKey: String, host: String) :
    PostHogConfig(apiKey, host, queueProvider = { c, a, e, p, x -> PipelineFactory()(c, a, e, p, x) as PostHogQueueInterface }),
    SdkContext, ReplayConfig {
    override var snapshotSource: SnapshotSource? = null
    override var sessionReplayConfig: SdkContext.SessionReplayConfig = Masking(true, true)
    override var settings: SdkContext.RemoteSettings? = null
    override var options: SdkContext.Options = Capture(true, true)
    override var crashCapture: SdkContext.CrashCapture = options as Capture
    override var remote: SdkContext.Remote? = null

    class Masking(override val maskAllTextInputs: Boolean, override val maskAllImages: Boolean) : SdkContext.SessionReplayConfig

    class Capture(override val captureLogcat: Boolean, override val nativeCrashes: Boolean) : SdkContext.Options, SdkContext.CrashCapture
}

class AndroidClient internal constructor(
    private val core: PostHogInterface,
    val integrations: List<CrashScanner>,
    val networkMonitor: NetworkMonitor,
) : PostHogClient, PostHogInterface by core {
    override fun isActive(): Boolean = !core.isOptOut()

    override fun optOut() {
        core.optOut()
        integrations.forEach { it.stopCapture() }
    }

    override fun optIn() {
        core.optIn()
        integrations.forEach { it.onActiveChanged(true) }
    }

    override fun close() {
        integrations.forEach { it.stopCapture() }
        core.close()
    }
}

object AndroidSdk {
    fun start(application: Application, config: AndroidConfig): AndroidClient {
        // The core's queue keeps its events in files under this directory, and none without one.
        config.storagePrefix = config.storagePrefix ?: File(application.cacheDir, "analytics").path
        config.replayStoragePrefix = config.replayStoragePrefix ?: File(application.cacheDir, "replay").path
        val core = PostHog.with(config)
        val packageInfo = lazy<PackageInfo?> { application.packageManager.getPackageInfo(application.packageName, 0) }
        val offMainThread = ReceiverDispatcher(0, Looper.getMainLooper(), Looper::class.java, "isCurrentThread", "isCurrentThread()Z", 0, -1)
        val monitor = NetworkMonitor(application, config, DelegatingInvoker(packageInfo, 0), offMainThread)
        val integrations = listOf(NativeCrashReporter(application, config), LogcatCollector(config), SessionReplayIntegration(application, config))
        val client = AndroidClient(core, integrations, monitor)
        client.integrations.forEach { it.startCapture(client) }
        return client
    }
}
