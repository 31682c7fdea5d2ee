/*
 * Stand-ins for the camera library's image processor and surface processing node (not served): the
 * static hooks that androidx.camera.core.impl.utils.b_2 kinds 2 and 3 run. They throw.
 */
package androidx.camera.core.processing

import androidx.camera.core.ImageProcessor
import androidx.concurrent.futures.CallbackToFutureAdapter

abstract class InternalImageProcessor {
    companion object {
        @JvmStatic
        fun b(processor: InternalImageProcessor, request: ImageProcessor.Request, completer: CallbackToFutureAdapter.Completer<*>): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}

abstract class SurfaceEdge

abstract class SurfaceProcessorNode {
    companion object {
        @JvmStatic
        fun a(node: SurfaceProcessorNode, edge: SurfaceEdge, entry: Map.Entry<*, *>): Unit =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
