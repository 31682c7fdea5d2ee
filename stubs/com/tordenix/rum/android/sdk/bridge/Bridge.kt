/*
 * Stand-ins for the RUM SDK's web view bridge parts (not in the tree, not served). The page gets
 * its configuration (app, session and current view) from scripts evaluated in it: the init script
 * names the bridge, and a config request is answered through window.__rumNative.onConfig (updates
 * through onConfigUpdate). The config store keeps the ids of the page's config requests. The event
 * handler turns each event a page posts (a JSON object, or an array of them) into a RUM event of
 * that web view, sent from the event queue, which runs the bridge's work in order on the main
 * thread, where a web view may be called.
 */
package com.tordenix.rum.android.sdk.bridge

import android.os.Handler
import android.os.Looper
import com.tordenix.rum.android.sdk.agent.RumAgent
import com.tordenix.rum.android.sdk.config.CaptureConfig
import com.tordenix.rum.android.sdk.config.Constants
import com.tordenix.rum.android.sdk.contract.ConfigProvider
import com.tordenix.rum.android.sdk.contract.MessageHandler
import com.tordenix.rum.android.sdk.contract.TaskExecutor
import com.tordenix.rum.android.sdk.session.SessionInfo
import com.tordenix.rum.android.sdk.time.Clock
import com.tordenix.rum.android.sdk.util.CommonUtils
import com.tordenix.rum.android.sdk.view.ViewTracker
import events.EventMap
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

class ConfigScriptBuilder(private val agent: RumAgent?) : ConfigProvider {
    private fun config() = JSONObject().putOpt("appId", agent?.appId).putOpt("sessionId", SessionInfo.sessionId)
        .putOpt("viewId", ViewTracker.viewId).putOpt("viewName", ViewTracker.viewName)

    override fun buildUpdateConfigScript() = "window.__rumNative&&window.__rumNative.onConfigUpdate&&window.__rumNative.onConfigUpdate(${config()});"

    override fun buildGetConfigScript(callbackId: String) =
        "window.__rumNative&&window.__rumNative.onConfig&&window.__rumNative.onConfig(${JSONObject.quote(callbackId)},${config()});"

    companion object {
        @JvmStatic
        fun buildInitScript() = "window.__rumNative=window.__rumNative||{bridge:${JSONObject.quote(Constants.JS_INTERFACE_NAME)}};"
    }
}

class ConfigStore {
    val callbackIds: MutableList<String> = CopyOnWriteArrayList()
}

class EventQueue : TaskExecutor {
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(task: Runnable) {
        handler.post(task)
    }
}

class EventHandler(private val store: ConfigStore, private val executor: TaskExecutor, private val webViewIdentity: String?) : MessageHandler {
    override fun handleGetConfig(callbackId: String) {
        store.callbackIds += callbackId
    }

    override fun handleEvent(data: String) {
        val parsed = JSONArray(if (data.trimStart().startsWith("[")) data else "[$data]")
        for (i in 0 until parsed.length()) {
            val event = EventMap()
            event.putAll(CommonUtils.toMap(parsed.getJSONObject(i)))
            event.putIfAbsent("timestamp", Clock.now())
            event.putIfAbsent("event_type", "webview")
            event["webview.id"] = webViewIdentity
            executor.execute { CaptureConfig.send(event["event_type"].toString(), event) }
        }
    }
}
