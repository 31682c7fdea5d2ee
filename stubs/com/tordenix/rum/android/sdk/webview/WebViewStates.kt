/*
 * Stand-ins for the RUM SDK's X5 web view state (not in the tree, not served): per web view (by its
 * identity) the clients the app set, its bridge, whether the bridge was added and the SDK script
 * injected, and the last progress and URL; and the wrappers that X5Instrumentation puts in place
 * of the app's clients, which pass each callback on to them and report load progress to the
 * instrumentation.
 */
package com.tordenix.rum.android.sdk.webview

import android.graphics.Bitmap
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.tordenix.rum.android.sdk.util.ViewUtils
import java.util.concurrent.ConcurrentHashMap

class WebViewState {
    @JvmField var interfaceAdded = false
    @JvmField var injected = false
    @JvmField var progress = 0
    @JvmField var url: String? = null
    var bridge: X5JavaScriptBridge? = null
    var webViewClient: WebViewClient? = null
    var webChromeClient: WebChromeClient? = null
}

object WebViewStateRegistry {
    private val states = ConcurrentHashMap<String, WebViewState>()

    @JvmStatic
    fun getAll(): Map<String, WebViewState> = states

    @JvmStatic
    fun get(webView: WebView): WebViewState? = states[ViewUtils.getIdentity(webView)]

    @JvmStatic
    fun getOrCreate(webView: WebView): WebViewState = states.getOrPut(ViewUtils.getIdentity(webView)!!) { WebViewState() }
}

class ClientWrapper(private val client: WebViewClient) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?) = client.shouldOverrideUrlLoading(view, url)

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) = client.onPageStarted(view, url, favicon)

    override fun onPageFinished(view: WebView?, url: String?) = client.onPageFinished(view, url)

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) =
        client.onReceivedError(view, errorCode, description, failingUrl)
}

class ChromeClientWrapper(private val instrumentation: X5Instrumentation, private val client: WebChromeClient) : WebChromeClient(), ChromeClientEventSink {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        client.onProgressChanged(view, newProgress)
        instrumentation.onProgressChanged(view, newProgress)
    }

    override fun onConsoleMessage(message: ConsoleMessage?) = client.onConsoleMessage(message)

    override fun onReceivedTitle(view: WebView?, title: String?) = client.onReceivedTitle(view, title)
}
