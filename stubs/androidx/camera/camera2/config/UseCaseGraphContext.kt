/*
 * Stand-in for the camera library's use-case graph context (not served): the static hook that
 * ThunkInvoker kind 3 and app.pipeline.DelegatingInvoker kind 7 call. No camera library is in this
 * build.
 */
package androidx.camera.camera2.config

abstract class UseCaseGraphContext {
    companion object {
        @JvmStatic
        fun a(map: Map<*, *>, context: UseCaseGraphContext): Any? =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun b(context: UseCaseGraphContext): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
