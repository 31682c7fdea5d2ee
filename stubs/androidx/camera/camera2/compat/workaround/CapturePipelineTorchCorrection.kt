/*
 * Stand-in for the camera library's torch correction workaround (not served): the static check that
 * the workaround a_2 kind 0 calls. The camera library is not in this build: it throws.
 */
package androidx.camera.camera2.compat.workaround

import androidx.camera.camera2.impl.CameraProperties

object CapturePipelineTorchCorrection {
    @JvmStatic
    fun b(properties: CameraProperties): Boolean = throw UnsupportedOperationException("no camera library in this build")
}
