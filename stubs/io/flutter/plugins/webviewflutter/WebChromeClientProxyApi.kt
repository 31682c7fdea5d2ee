/*
 * Stand-in for the web view Flutter plug-in's chrome client API (not served): the chrome client
 * base that the RUM SDK's Flutter web view instrumentation extends, with the platform's behaviour.
 */
package io.flutter.plugins.webviewflutter

import android.webkit.WebChromeClient

abstract class WebChromeClientProxyApi {
    open class SecureWebChromeClient : WebChromeClient()
}
