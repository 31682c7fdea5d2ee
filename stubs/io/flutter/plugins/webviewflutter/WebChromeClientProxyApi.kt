/*
 * Stand-in for the web view Flutter plug-in's chrome client API (not served): the chrome client
 * base that the RUM SDK's Flutter web view instrumentation extends, with the platform's behaviour,
 * and the renamed prompt hook that androidx.camera.camera2.adapter.ResultHandler kind 8 forwards
 * to (it throws), with the plug-in's result wrapper that it passes.
 */
package io.flutter.plugins.webviewflutter

import android.webkit.JsPromptResult
import android.webkit.WebChromeClient

abstract class WebChromeClientProxyApi {
    open class SecureWebChromeClient : WebChromeClient()

    abstract class WebChromeClientImpl : SecureWebChromeClient() {
        companion object {
            @JvmStatic
            fun j(client: WebChromeClientImpl, prompt: JsPromptResult, result: ResultCompat<String>): Any? =
                throw UnsupportedOperationException("no Flutter web view plug-in in this build")
        }
    }
}
