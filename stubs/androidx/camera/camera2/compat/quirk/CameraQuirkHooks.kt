/*
 * Stand-ins for the camera library's quirks (not served): the static hooks that app.pipeline.DelegatingInvoker kinds 3 and 4 call.
 * No camera library is in this build.
 */
package androidx.camera.camera2.compat.quirk

abstract class CamcorderProfileResolutionQuirk {
    companion object {
        @JvmStatic
        fun a(quirk: CamcorderProfileResolutionQuirk): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}

abstract class CameraQuirks {
    companion object {
        @JvmStatic
        fun a(quirks: CameraQuirks): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
