/*
 * Stand-ins for the camera library's request listener and repeating metering (not served): the
 * static hooks that app.codec.DispatchRunnable kinds 5 and 6 call. No camera library
 * is in this build.
 */
package androidx.camera.camera2.impl

import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.camera.camera2.pipe.Request

abstract class ComboRequestListener {
    companion object {
        @JvmStatic
        fun d(listener: Request.Listener, request: Request): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}

abstract class MeteringRepeating {
    companion object {
        @JvmStatic
        fun b(surface: Surface, texture: SurfaceTexture): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
