/*
 * Stand-in for the web view library's compatibility entry (androidx.webkit; its start-up callback
 * hook is a lambda body under a shrunk name that no served build holds): what
 * app.codec.TaskDispatcher kind 17, app.codec.DispatchRunnable kind 25 and
 * app.callbacks.CallbackForwarder call.
 */
package androidx.webkit

abstract class WebViewCompat {
    interface WebViewStartUpCallback {
        fun onSuccess(result: WebViewStartUpResult)
    }

    companion object {
        @JvmStatic
        fun a(callback: WebViewStartUpCallback): Any? =
            throw UnsupportedOperationException("no web view library in this build")

        @JvmStatic
        fun c(callback: WebViewStartUpCallback, result: WebViewStartUpResult): Any? =
            throw UnsupportedOperationException("no web view library in this build")

        @JvmStatic
        fun d(callback: WebViewStartUpCallback, result: WebViewStartUpResult): Any? =
            throw UnsupportedOperationException("no web view library in this build")
    }
}

interface WebViewStartUpResult
