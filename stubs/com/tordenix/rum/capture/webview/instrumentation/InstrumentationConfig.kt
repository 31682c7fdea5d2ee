/*
 * Stand-in for the RUM SDK's web view instrumentation settings (not in the tree, not served), the
 * listener of the instrumented chrome clients: each page-load progress of a web view is sent as a
 * view event of type webview, with the page's URL.
 */
package com.tordenix.rum.capture.webview.instrumentation

import android.webkit.WebView
import com.tordenix.rum.android.sdk.config.CaptureConfig
import com.tordenix.rum.android.sdk.time.Clock
import com.tordenix.rum.android.sdk.util.ViewUtils
import events.EventMap

class InstrumentationConfig {
    fun onProgressChanged(view: WebView?, newProgress: Int) {
        val url = view?.url
        CaptureConfig.send(url ?: "webview", EventMap().apply {
            put("timestamp", Clock.now())
            put("event_type", "view")
            put("view.type", "webview")
            put("view.id", ViewUtils.getIdentity(view))
            put("view.url", url)
            put("webview.progress", newProgress)
        })
    }
}
