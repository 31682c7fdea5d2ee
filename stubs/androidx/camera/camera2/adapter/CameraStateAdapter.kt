/*
 * Stand-in for the camera library's camera state adapter (not served): the static hook that
 * app.codec.DispatchRunnable kind 3 calls. No camera library is in this build.
 */
package androidx.camera.camera2.adapter

import androidx.camera.core.CameraState
import androidx.core.util.Consumer

abstract class CameraStateAdapter {
    companion object {
        @JvmStatic
        fun a(consumer: Consumer<*>, state: CameraState): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
