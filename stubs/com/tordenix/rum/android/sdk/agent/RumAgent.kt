/*
 * Stand-in for the RUM SDK's agent (not in the tree, not served). AlibabaCloudRum starts one per
 * application: it begins a session, installs the captures that its install configuration enables
 * (activity lifecycle with the app start counter, views, custom event, log and crash, OkHttp,
 * session replay, fragments, native crash with the native library's stand-in NativeCrashHandler)
 * and starts the long-task watchdog (its interval in ms from the system property rum.longtask.ms,
 * else the watchdog's default); it keeps NetworkMonitor's network state current, and holds the
 * web view instrumentation (X5Instrumentation, and InstrumentationConfig for system web views)
 * that the app's web views go through.
 * It holds the context that events carry and keeps the event store: each event that CaptureConfig
 * sends is recorded in order, stamped with the session, current view and network, and uploaded in
 * order, as JSON batches on one thread, to the endpoint that the system property rum.endpoint
 * names (a server on this machine), as are the replay's gzip batch files. Without that setting the
 * events stay recorded and nothing is sent.
 */
package com.tordenix.rum.android.sdk.agent

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.tordenix.rum.android.sdk.c0.ReplayController
import com.tordenix.rum.android.sdk.capture.BaseCapture
import com.tordenix.rum.android.sdk.config.CaptureConfig
import com.tordenix.rum.android.sdk.custom.CustomCrashCapture
import com.tordenix.rum.android.sdk.custom.CustomEventCapture
import com.tordenix.rum.android.sdk.custom.CustomLogCapture
import com.tordenix.rum.android.sdk.fragment.CaptureFragmentService
import com.tordenix.rum.android.sdk.install.InstallConfig
import com.tordenix.rum.android.sdk.log.Logger2
import com.tordenix.rum.android.sdk.network.NetworkMonitor
import com.tordenix.rum.android.sdk.okhttp.OkHttp3CaptureService
import com.tordenix.rum.android.sdk.session.SessionInfo
import com.tordenix.rum.android.sdk.util.CommonUtils
import com.tordenix.rum.android.sdk.util.ForegroundUtil
import com.tordenix.rum.android.sdk.view.CaptureViewService
import com.tordenix.rum.android.sdk.view.ViewTracker
import com.tordenix.rum.android.sdk.webview.X5Instrumentation
import com.tordenix.rum.capture.activity.CaptureActivityLifecycleService
import com.tordenix.rum.capture.longtask.LongtaskWatchDog
import com.tordenix.rum.capture.nativecrash.CaptureNativeCrashService
import com.tordenix.rum.capture.nativecrash.NativeCrashHandler
import com.tordenix.rum.capture.webview.instrumentation.InstrumentationConfig
import com.tordenix.rum.core.model.network.NetworkData
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.Inet4Address
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class RumAgent(val context: Context, val appId: String, private val workspace: String) {
    val config = InstallConfig()
    val x5 = X5Instrumentation(this)
    val webViewConfig = InstrumentationConfig()
    var userId: String? = null
    var userName: String? = null
    var userTags: String? = null
    private val captures = ArrayList<BaseCapture>()
    private var watchDog: LongtaskWatchDog? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private val events = ArrayList<JSONObject>()
    private var uploaded = 0
    private val uploader = Executors.newSingleThreadExecutor { Thread(it, "RUM-Upload").apply { isDaemon = true } }

    /** The agent's context properties as JSON; the snapshot's entries are added to them. */
    fun serialize(): String = JSONObject().toString()

    fun serialize(snapshot: Map<String, Any?>): String = CommonUtils.toJsonObject(snapshot).toString()

    fun getSessionId() = SessionInfo.sessionId

    fun getViewId() = ViewTracker.viewId

    fun getViewName() = ViewTracker.viewName

    fun getProperties() = serialize()

    fun getNetIp() = NetworkMonitor.networkData.localAddress

    fun getNetModel() = NetworkMonitor.networkData.connectionType

    fun getAppInForeground(): Boolean? = ForegroundUtil.isForeground()

    /**
     * Installs the captures that the install configuration enables and uninstalls the others; the
     * ones that were and stay installed, and the web view bridges, get the changed configuration.
     */
    fun applyConfig() {
        for (capture in captures) {
            val installed = capture.isEnabled(config)
            if (config.isEnabled(capture.captureName())) capture.install(config) else capture.uninstall(config)
            if (installed && capture.isEnabled(config)) capture.onCaptureConfigChanged(config)
        }
        x5.updateAllBridges()
    }

    private fun install() {
        SessionInfo.begin(config.sampleRate)
        watchNetwork()
        val captureConfig = CaptureConfig()
        captures += listOf(
            CaptureActivityLifecycleService.newInstance(this, captureConfig),
            CaptureViewService.create(this, captureConfig),
            CustomEventCapture.create(this, captureConfig),
            CustomLogCapture.create(this, captureConfig),
            CustomCrashCapture.create(this, captureConfig),
            OkHttp3CaptureService.create(this, captureConfig),
            ReplayController(this, captureConfig),
            CaptureFragmentService.create(this, captureConfig),
            CaptureNativeCrashService.create(this, captureConfig).apply { setCallback(NativeCrashHandler) },
        )
        applyConfig()
        watchDog = LongtaskWatchDog(Integer.getInteger(LONGTASK_SETTING, LongtaskWatchDog.DEFAULT_THRESHOLD_MS)).apply {
            isDaemon = true
            start()
        }
    }

    private fun stop() {
        captures.forEach { it.uninstall(config) }
        watchDog?.interrupt()
        networkCallback?.let { context.getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(it) }
    }

    /** Keeps NetworkMonitor's state (connection type, local address) current. */
    private fun watchNetwork() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java) ?: return
        val update = {
            val network = connectivity.activeNetwork
            val capabilities = network?.let { connectivity.getNetworkCapabilities(it) }
            NetworkMonitor.updateNetworkData(NetworkData().apply {
                connectionType = when {
                    capabilities == null -> "none"
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                    else -> "other"
                }
            })
            NetworkMonitor.saveLocalAddress(network?.let { connectivity.getLinkProperties(it) }?.linkAddresses
                ?.map { it.address }?.firstOrNull { it is Inet4Address && !it.isLoopbackAddress }?.hostAddress)
        }
        update()
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) = update()

            override fun onLost(network: Network) = update()
        }.also { connectivity.registerDefaultNetworkCallback(it) }
    }

    /** Records one event in order and has the uploader send what is not sent yet. */
    fun record(name: String, attributes: Map<String, Any?>) {
        val event = try {
            CommonUtils.toJsonObject(attributes).put("event.name", name)
        } catch (e: Exception) {
            Logger2.error(TAG, "event %s dropped: %s", name, e.message)
            return
        }
        val context = listOf(
            "session.id" to SessionInfo.sessionId,
            "view.id" to ViewTracker.viewId,
            "view.name" to ViewTracker.viewName,
            "net.model" to NetworkMonitor.networkData.connectionType,
        )
        for ((key, value) in context) {
            if (!event.has(key)) event.putOpt(key, value)
        }
        synchronized(events) { events += event }
        uploader.execute(::uploadEvents)
    }

    private fun uploadEvents() {
        val batch = synchronized(events) { events.subList(uploaded, events.size).toList() }
        if (batch.isEmpty()) return
        val body = JSONObject().put("app.id", appId).put("workspace", workspace).put("events", JSONArray(batch)).toString()
        if (post(body.toByteArray(), gzip = false)) synchronized(events) { uploaded += batch.size }
    }

    /** Uploads a gzip JSON file after the events recorded before it; onSent runs once it is sent. */
    fun upload(file: File, onSent: () -> Unit) {
        uploader.execute {
            if (file.exists() && post(file.readBytes(), gzip = true)) onSent()
        }
    }

    private fun post(body: ByteArray, gzip: Boolean): Boolean {
        val endpoint = System.getProperty(ENDPOINT_SETTING) ?: return false
        return try {
            val connection = URL(endpoint).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            if (gzip) connection.setRequestProperty("Content-Encoding", "gzip")
            connection.outputStream.use { it.write(body) }
            (connection.responseCode / 100 == 2).also { connection.disconnect() }
        } catch (e: IOException) {
            Logger2.warn(TAG, "upload to %s failed: %s", endpoint, e.message)
            false
        }
    }

    object Holder {
        @JvmStatic
        fun get(): RumAgent? = instance

        @JvmStatic
        fun getInstance(): RumAgent? = instance
    }

    object RumContextHolder {
        @JvmStatic
        fun get(): RumAgent? = instance

        @JvmStatic
        fun getInstance(): RumAgent? = instance
    }

    companion object {
        const val TAG = "RumAgent"
        const val ENDPOINT_SETTING = "rum.endpoint"
        const val LONGTASK_SETTING = "rum.longtask.ms"

        @Volatile
        private var instance: RumAgent? = null

        @JvmStatic
        fun getInstance(): RumAgent? = instance

        /** Starts the agent for this application; one that runs already is stopped first. */
        @JvmStatic
        @Synchronized
        fun start(context: Context, appId: String, workspace: String) {
            instance?.stop()
            RumAgent(context, appId, workspace).also { instance = it }.install()
        }
    }
}
