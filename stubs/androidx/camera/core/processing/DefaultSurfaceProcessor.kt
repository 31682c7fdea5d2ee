/*
 * Stand-in for the camera library's surface processor (not served): the static hook that
 * androidx.camera.camera2.impl.ActionRunnable kind 5 and androidx.camera.core.impl.utils.b_2 kind 1
 * call. The camera library is not in this
 * build.
 */
package androidx.camera.core.processing

import androidx.camera.core.DynamicRange
import androidx.concurrent.futures.CallbackToFutureAdapter

abstract class DefaultSurfaceProcessor {
    companion object {
        @JvmStatic
        fun d(processor: DefaultSurfaceProcessor, range: DynamicRange, inputs: Map<*, *>, completer: CallbackToFutureAdapter.Completer<*>): Unit =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun m(processor: DefaultSurfaceProcessor, onDone: Runnable, onError: Runnable): Unit =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
