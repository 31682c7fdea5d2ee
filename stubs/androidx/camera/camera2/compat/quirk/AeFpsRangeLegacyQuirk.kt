/*
 * Stand-in for the camera library's frame-rate range quirk (not served): the static hook that
 * ThunkInvoker kind 2 calls. No camera library is in this build.
 */
package androidx.camera.camera2.compat.quirk

import androidx.camera.camera2.pipe.CameraMetadata

abstract class AeFpsRangeLegacyQuirk {
    companion object {
        @JvmStatic
        fun a(metadata: CameraMetadata, quirk: AeFpsRangeLegacyQuirk): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
