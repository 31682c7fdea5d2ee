/*
 * Stand-ins for the camera pipe's device cache and audio restriction controller (not served): the
 * static hooks that app.pipeline.DelegatingInvoker kind 9 and app.codec.TaskDispatcher kinds 1 and 2
 * call. No camera library is in this build.
 */
package androidx.camera.camera2.pipe.compat

abstract class Camera2DeviceCache {
    companion object {
        @JvmStatic
        fun a(cache: Camera2DeviceCache): Any? =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun b(cache: Camera2DeviceCache): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}

abstract class AudioRestrictionControllerImpl {
    companion object {
        @JvmStatic
        fun a(controller: AudioRestrictionControllerImpl): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
