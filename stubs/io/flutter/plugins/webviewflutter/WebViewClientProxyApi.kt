/*
 * Stand-in for the web view Flutter plug-in's client (not served): the static hooks that
 * androidx.camera.camera2.impl.ActionRunnable kinds 18 to 21 and androidx.camera.core.impl.utils.b_2
 * kinds 25 and 26 forward web client callbacks to. The
 * web view plug-in is not in this build.
 */
package io.flutter.plugins.webviewflutter

import android.net.http.SslError
import android.os.Message
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

abstract class WebViewClientProxyApi {
    abstract class WebViewClientImpl {
        companion object {
            @JvmStatic
            fun b(client: WebViewClientImpl, view: WebView, dontResend: Message, resend: Message): Unit =
                throw UnsupportedOperationException("no web view plug-in in this build")

            @JvmStatic
            fun n(client: WebViewClientImpl, view: WebView, handler: SslErrorHandler, error: SslError): Unit =
                throw UnsupportedOperationException("no web view plug-in in this build")

            @JvmStatic
            fun i(client: WebViewClientImpl, view: WebView, request: WebResourceRequest, error: WebResourceError): Unit =
                throw UnsupportedOperationException("no web view plug-in in this build")

            @JvmStatic
            fun k(client: WebViewClientImpl, view: WebView, request: WebResourceRequest, response: WebResourceResponse): Unit =
                throw UnsupportedOperationException("no web view plug-in in this build")

            @JvmStatic
            fun e(client: WebViewClientImpl, view: WebView, request: WebResourceRequest): Unit =
                throw UnsupportedOperationException("no web view plug-in in this build")

            @JvmStatic
            fun s(client: WebViewClientImpl, view: WebView, request: android.webkit.ClientCertRequest): Unit =
                throw UnsupportedOperationException("no web view plug-in in this build")
        }
    }
}
