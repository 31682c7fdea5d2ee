/*
 * Stand-in for the RUM SDK's agent (not in the tree, not served). AlibabaCloudRum starts one per
 * application: it begins a session, installs the captures that its install configuration enables
 * (activity lifecycle with the app start counter, views, custom event, log and crash) and starts
 * the long-task watchdog (its interval in ms from the system property rum.longtask.ms, else the
 * watchdog's default). It holds the context that events carry and keeps the event store: each
 * event that CaptureConfig sends is recorded in order, stamped with the session and current view,
 * and uploaded in order, as JSON batches on one thread, to the endpoint that the system property
 * rum.endpoint names (a server on this machine). Without that setting the events stay recorded
 * and nothing is sent.
 */
package com.tordenix.rum.android.sdk.agent

import android.content.Context
import com.tordenix.rum.android.sdk.capture.BaseCapture
import com.tordenix.rum.android.sdk.config.CaptureConfig
import com.tordenix.rum.android.sdk.custom.CustomCrashCapture
import com.tordenix.rum.android.sdk.custom.CustomEventCapture
import com.tordenix.rum.android.sdk.custom.CustomLogCapture
import com.tordenix.rum.android.sdk.install.InstallConfig
import com.tordenix.rum.android.sdk.log.Logger2
import com.tordenix.rum.android.sdk.session.SessionInfo
import com.tordenix.rum.android.sdk.util.CommonUtils2
import com.tordenix.rum.android.sdk.view.CaptureViewService
import com.tordenix.rum.android.sdk.view.ViewTracker
import com.tordenix.rum.capture.activity.CaptureActivityLifecycleService
import com.tordenix.rum.capture.longtask.LongtaskWatchDog
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class RumAgent(val context: Context, val appId: String, private val workspace: String) {
    val installConfig = InstallConfig()
    private val captures = ArrayList<BaseCapture>()
    private var watchDog: LongtaskWatchDog? = null
    private val events = ArrayList<JSONObject>()
    private var uploaded = 0
    private val uploader = Executors.newSingleThreadExecutor { Thread(it, "RUM-Upload").apply { isDaemon = true } }

    /** The agent's context properties as JSON; the snapshot's entries are added to them. */
    fun serialize(): String = JSONObject().toString()

    fun serialize(snapshot: Map<String, Any?>): String = CommonUtils2.toJsonObject(snapshot).toString()

    /** Installs the captures that the install configuration enables and uninstalls the others. */
    fun applyConfig() {
        for (capture in captures) {
            if (installConfig.isEnabled(capture.captureName())) capture.install(installConfig) else capture.uninstall(installConfig)
        }
    }

    private fun install() {
        SessionInfo.begin(installConfig.sampleRate)
        val config = CaptureConfig()
        captures += listOf(
            CaptureActivityLifecycleService.newInstance(this, config),
            CaptureViewService.create(this, config),
            CustomEventCapture.create(this, config),
            CustomLogCapture.create(this, config),
            CustomCrashCapture.create(this, config),
        )
        applyConfig()
        watchDog = LongtaskWatchDog(Integer.getInteger(LONGTASK_SETTING, LongtaskWatchDog.DEFAULT_THRESHOLD_MS)).apply {
            isDaemon = true
            start()
        }
    }

    private fun stop() {
        captures.forEach { it.uninstall(installConfig) }
        watchDog?.interrupt()
    }

    /** Records one event in order and has the uploader send what is not sent yet. */
    fun record(name: String, attributes: Map<String, Any?>) {
        val event = try {
            CommonUtils2.toJsonObject(attributes).put("event.name", name)
        } catch (e: Exception) {
            Logger2.error(TAG, "event %s dropped: %s", name, e.message)
            return
        }
        for ((key, value) in listOf("session.id" to SessionInfo.sessionId, "view.id" to ViewTracker.viewId, "view.name" to ViewTracker.viewName)) {
            if (!event.has(key)) event.putOpt(key, value)
        }
        synchronized(events) { events += event }
        uploader.execute(::upload)
    }

    private fun upload() {
        val endpoint = System.getProperty(ENDPOINT_SETTING) ?: return
        val batch = synchronized(events) { events.subList(uploaded, events.size).toList() }
        if (batch.isEmpty()) return
        val body = JSONObject().put("app.id", appId).put("workspace", workspace).put("events", JSONArray(batch)).toString()
        try {
            val connection = URL(endpoint).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
            if (connection.responseCode / 100 == 2) synchronized(events) { uploaded += batch.size }
            connection.disconnect()
        } catch (e: IOException) {
            Logger2.warn(TAG, "upload to %s failed: %s", endpoint, e.message)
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

        /**
         * Starts the agent for this application; a second start for the same one starts nothing new.
         * Another application (a new process) replaces the agent of the last one.
         */
        @JvmStatic
        @Synchronized
        fun start(context: Context, appId: String, workspace: String) {
            if (instance?.context === context) return
            instance?.stop()
            RumAgent(context, appId, workspace).also { instance = it }.install()
        }
    }
}
