/*
 * Stand-in for the JavaScript engine library's helpers (not served under this hook's shrunk name):
 * the static hook that app.codec.DispatchRunnable kind 14 calls.
 */
package androidx.javascriptengine.common

import android.os.ParcelFileDescriptor

abstract class Utils {
    companion object {
        @JvmStatic
        fun a(bytes: ByteArray, stream: ParcelFileDescriptor.AutoCloseOutputStream): Any? =
            throw UnsupportedOperationException("no JavaScript engine in this build")
    }
}
