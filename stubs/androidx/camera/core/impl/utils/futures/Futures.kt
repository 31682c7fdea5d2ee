/*
 * Stand-in for the camera library's future helpers (not served): the static hook that
 * app.codec.TaskDispatcher kind 7 calls. No camera library is in this build.
 */
package androidx.camera.core.impl.utils.futures

import androidx.concurrent.futures.CallbackToFutureAdapter

abstract class Futures {
    companion object {
        @JvmStatic
        fun g(completer: CallbackToFutureAdapter.Completer<*>): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
