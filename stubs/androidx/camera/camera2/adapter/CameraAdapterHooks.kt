/*
 * Stand-ins for the camera library's adapters (not served): the static hooks that app.pipeline.DelegatingInvoker kinds 1 and 2 call, and the
 * presence source hook and the renamed provider functions `c` and `i` that
 * app.callbacks.CallbackForwarder names.
 * No camera library is in this build.
 */
package androidx.camera.camera2.adapter

abstract class PhysicalCameraInfoAdapter {
    companion object {
        @JvmStatic
        fun b(adapter: PhysicalCameraInfoAdapter): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}

abstract class ZslControlImpl {
    companion object {
        @JvmStatic
        fun d(control: ZslControlImpl): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}

abstract class PipeCameraPresenceSource {
    companion object {
        @JvmStatic
        fun b(source: PipeCameraPresenceSource, completer: androidx.concurrent.futures.CallbackToFutureAdapter.Completer<*>): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}

abstract class c

abstract class i
