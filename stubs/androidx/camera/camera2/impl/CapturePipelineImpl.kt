/*
 * Stand-in for the camera library's capture pipeline (not served): the static hook that
 * app.pipeline.DelegatingInvoker kind 8 calls. No camera library is in this build.
 */
package androidx.camera.camera2.impl

abstract class CapturePipelineImpl {
    companion object {
        @JvmStatic
        fun a(pipeline: CapturePipelineImpl): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
