/*
 * Stand-in for the web view library's compatibility entry (androidx.webkit; its start-up callback
 * hook is a lambda body under a shrunk name that no served build holds): what
 * app.codec.TaskDispatcher kind 17 and app.codec.DispatchRunnable kind 25 call.
 */
package androidx.webkit

abstract class WebViewCompat {
    interface WebViewStartUpCallback

    companion object {
        @JvmStatic
        fun a(callback: WebViewStartUpCallback): Any? =
            throw UnsupportedOperationException("no web view library in this build")

        @JvmStatic
        fun d(callback: WebViewStartUpCallback, result: WebViewStartUpResult): Any? =
            throw UnsupportedOperationException("no web view library in this build")
    }
}

interface WebViewStartUpResult
