/*
 * Stand-in for the browser library's trusted web activity connection pool (its hook is a lambda
 * body under a shrunk name that no served build holds): what app.codec.DispatchRunnable kind 2 calls.
 */
package androidx.browser.trusted

import android.net.Uri

abstract class TrustedWebActivityServiceConnectionPool {
    companion object {
        @JvmStatic
        fun a(pool: TrustedWebActivityServiceConnectionPool, uri: Uri): Any? =
            throw UnsupportedOperationException("no browser library in this build")
    }
}
