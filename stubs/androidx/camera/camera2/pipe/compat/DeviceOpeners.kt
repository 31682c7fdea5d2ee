/*
 * Stand-ins for the camera pipe's device manager and state opener (not served): the static hooks
 * that CameraDispatchFunction kinds 5 and 6 forward to. The camera pipe is not in this build: each
 * hook throws.
 */
package androidx.camera.camera2.pipe.compat

import app.lazy.t_2

object PruningCamera2DeviceManager {
    @JvmStatic fun b(value: t_2): Any? = throw UnsupportedOperationException("no camera pipe in this build")
}

object RetryingCameraStateOpener {
    @JvmStatic fun a(value: t_2): Any? = throw UnsupportedOperationException("no camera pipe in this build")
}
