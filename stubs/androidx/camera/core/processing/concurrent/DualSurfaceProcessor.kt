/*
 * Stand-in for the camera library's dual surface processor (not served): the static hook that
 * androidx.camera.camera2.impl.ActionRunnable kind 6, app.codec.TaskDispatcher kind 8 and
 * app.codec.DispatchRunnable kinds 10 and 11, and androidx.camera.core.impl.utils.b_2 kind 4 call. The camera library is not in this
 * build.
 */
package androidx.camera.core.processing.concurrent

import androidx.camera.core.DynamicRange
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.SurfaceRequest
import androidx.concurrent.futures.CallbackToFutureAdapter

abstract class DualSurfaceProcessor {
    companion object {
        @JvmStatic
        fun h(processor: DualSurfaceProcessor, range: DynamicRange, inputs: Map<*, *>, completer: CallbackToFutureAdapter.Completer<*>): Unit =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun f(processor: DualSurfaceProcessor, output: SurfaceOutput): Any? =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun g(processor: DualSurfaceProcessor, request: SurfaceRequest): Any? =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun d(processor: DualSurfaceProcessor): Any? =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun a(processor: DualSurfaceProcessor, onDone: Runnable, onError: Runnable): Unit =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
