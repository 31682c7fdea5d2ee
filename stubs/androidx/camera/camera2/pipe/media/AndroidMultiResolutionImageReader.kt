/*
 * Stand-in for the camera pipe's multi-resolution image reader (not served): the static hook that
 * CameraDispatchFunction kind 13 forwards to. The camera pipe is not in this build: it throws.
 */
package androidx.camera.camera2.pipe.media

import android.hardware.camera2.params.MultiResolutionStreamInfo

object AndroidMultiResolutionImageReader {
    @JvmStatic
    fun a(info: MultiResolutionStreamInfo): Any? = throw UnsupportedOperationException("no camera pipe in this build")
}
