/*
 * Stand-in for the camera library's lifecycle camera provider (not served): the static hook that
 * app.codec.TaskDispatcher kind 10 calls. No camera library is in this build.
 */
package androidx.camera.lifecycle

abstract class LifecycleCameraProviderImpl {
    companion object {
        @JvmStatic
        fun b(provider: LifecycleCameraProviderImpl): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
