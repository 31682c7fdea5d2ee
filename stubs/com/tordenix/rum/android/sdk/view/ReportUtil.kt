/*
 * Stand-in for the RUM SDK's report utility (not in the tree, not served): a view's load time in
 * milliseconds, sent as a view event.
 */
package com.tordenix.rum.android.sdk.view

import com.tordenix.rum.android.sdk.config.CaptureConfig
import com.tordenix.rum.android.sdk.time.Clock
import events.EventMap

open class ReportUtil {
    fun reportDuration(name: String, duration: Long) {
        CaptureConfig.send(name, EventMap().apply {
            put("timestamp", Clock.now())
            put("event_type", "view")
            put("view.id", name)
            put("view.action", "load")
            put("view.loading_time", duration)
        })
    }

    object Holder : ReportUtil()
}
