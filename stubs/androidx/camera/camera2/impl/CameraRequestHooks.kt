/*
 * Stand-ins for the camera library's request listener and repeating metering (not served): the
 * static hooks that app.codec.DispatchRunnable kinds 5 and 6 and the impl package's h and k_2 call. No camera library
 * is in this build.
 */
package androidx.camera.camera2.impl

import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.camera.camera2.pipe.FrameMetadata
import androidx.camera.camera2.pipe.Request
import androidx.camera.camera2.pipe.RequestFailure
import androidx.camera.camera2.pipe.RequestMetadata

abstract class ComboRequestListener {
    companion object {
        @JvmStatic
        fun d(listener: Request.Listener, request: Request): Any? =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun a(listener: Request.Listener, metadata: RequestMetadata, time: Long): Unit =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun i(listener: Request.Listener, metadata: RequestMetadata, time: Long, failure: RequestFailure): Unit =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun g(listener: Request.Listener, metadata: RequestMetadata, time: Long, frame: FrameMetadata): Unit =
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
