/*
 * Stand-in for the camera library's dual surface processor node (not served): the static hook
 * that app.codec.TaskDispatcher kind 9 calls. No camera library is in this build.
 */
package androidx.camera.core.processing.concurrent

abstract class DualSurfaceProcessorNode {
    companion object {
        @JvmStatic
        fun a(node: DualSurfaceProcessorNode): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
