/*
 * Stand-in for the camera library's dual surface processor (not served): the static hook that
 * androidx.camera.camera2.impl.ActionRunnable kind 6 calls. The camera library is not in this
 * build.
 */
package androidx.camera.core.processing.concurrent

import androidx.camera.core.DynamicRange
import androidx.concurrent.futures.CallbackToFutureAdapter

abstract class DualSurfaceProcessor {
    companion object {
        @JvmStatic
        fun h(processor: DualSurfaceProcessor, range: DynamicRange, inputs: Map<*, *>, completer: CallbackToFutureAdapter.Completer<*>): Unit =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
