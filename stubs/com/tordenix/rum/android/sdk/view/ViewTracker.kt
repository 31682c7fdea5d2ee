/*
 * Stand-in for the RUM SDK's view tracker (not in the tree, not served): a view that resumes opens
 * (and becomes the current view that events carry), one that pauses closes with the time it was
 * open (which ends the session replay's batch of the view), and the app's move to the foreground or
 * background is an application event. Each sends a view or application event.
 */
package com.tordenix.rum.android.sdk.view

import com.tordenix.rum.android.sdk.c0.ReplayController
import com.tordenix.rum.android.sdk.config.CaptureConfig
import com.tordenix.rum.android.sdk.time.Clock
import events.EventMap
import java.util.concurrent.ConcurrentHashMap

object ViewTracker {
    private val openViews = ConcurrentHashMap<String, Pair<String, Long>>()

    @Volatile
    var viewId: String? = null

    @Volatile
    var viewName: String? = null

    @JvmStatic
    fun getInstance() = this

    fun onResumed(name: String, type: String, id: String) {
        val now = Clock.now()
        openViews[id] = name to now
        viewId = id
        viewName = name
        send(name, now, mapOf("view.id" to id, "view.name" to name, "view.type" to type, "view.action" to "open"))
    }

    fun onPaused(id: String) {
        val (name, opened) = openViews.remove(id) ?: return
        val now = Clock.now()
        send(name, now, mapOf("view.id" to id, "view.name" to name, "view.action" to "close", "view.time_spent" to (now - opened) / 1_000_000))
        ReplayController.viewEnded()
    }

    fun notifyState(state: String) {
        CaptureConfig.send("app.state", EventMap().apply {
            put("timestamp", Clock.now())
            put("event_type", "application")
            put("application.state", state)
        })
    }

    private fun send(name: String, now: Long, fields: Map<String, Any?>) {
        CaptureConfig.send(name, EventMap().apply {
            put("timestamp", now)
            put("event_type", "view")
            putAll(fields)
        })
    }
}
