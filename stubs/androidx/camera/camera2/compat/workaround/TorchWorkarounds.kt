/*
 * Stand-ins for the camera library's torch workarounds (not served): the static hooks that
 * app.pipeline.DelegatingInvoker kinds 5 and 6 and the workaround CameraPropertiesCheck kind 0 call. No camera library is in this build.
 */
package androidx.camera.camera2.compat.workaround

abstract class CapturePipelineTorchCorrection {
    companion object {
        @JvmStatic
        fun a(correction: CapturePipelineTorchCorrection): Any? =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun b(properties: androidx.camera.camera2.impl.CameraProperties): Boolean =
            throw UnsupportedOperationException("no camera library in this build")
    }
}

abstract class UseTorchAsFlashImpl {
    companion object {
        @JvmStatic
        fun a(workaround: UseTorchAsFlashImpl): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
