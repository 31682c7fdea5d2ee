/*
 * Stand-in for the camera pipe's backends (not served): the static hook that app.codec.TaskDispatcher
 * kind 6 calls. No camera library is in this build.
 */
package androidx.camera.camera2.pipe.internal

abstract class CameraBackendsImpl {
    companion object {
        @JvmStatic
        fun a(backends: CameraBackendsImpl): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
