/*
 * Stand-in for the payment SDK's trace log (a renamed internal, not served): lines and errors go
 * to the platform log.
 */
package common

import android.util.Log

object Trace {
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun error(error: Throwable) {
        Log.w("Trace", error)
    }
}
