/*
 * Stand-in for the camera library's capture callback map (a renamed internal, not served): the
 * static hooks that ActionRunnable kinds 0 to 3, the impl package's a_2, e, f and h and SwitchSupplier
 * case 2 forward capture results and failures to (and that app.codec.DispatchRunnable kind 4
 * calls). The camera library is not in this build.
 */
package androidx.camera.camera2.impl

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import androidx.camera.camera2.adapter.CameraUseCaseAdapter
import androidx.camera.camera2.adapter.CaptureResultAdapter
import androidx.camera.camera2.pipe.RequestMetadata
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraCaptureFailure

/**
 * Each hook here throws UnsupportedOperationException, so any capture result, failure or session
 * event sent through it ends in that exception. The camera library's CameraCallbackMap instead
 * passes these events on to the capture callbacks registered with it.
 */
abstract class CameraCallbackMap {
    companion object {
        @JvmStatic
        fun n(container: CameraUseCaseAdapter.CaptureCallbackContainer, session: CameraCaptureSession): Unit =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun l(container: CameraUseCaseAdapter.CaptureCallbackContainer, session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult): Unit =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun d(callback: CameraCaptureCallback, map: CameraCallbackMap, metadata: RequestMetadata, result: CaptureResultAdapter): Unit =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun e(container: CameraUseCaseAdapter.CaptureCallbackContainer, session: CameraCaptureSession, request: CaptureRequest, failure: CaptureFailure): Unit =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun f(callback: CameraCaptureCallback, map: CameraCallbackMap, metadata: RequestMetadata, failure: CameraCaptureFailure): Unit =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun c(container: CameraUseCaseAdapter.CaptureCallbackContainer, session: CameraCaptureSession, request: CaptureRequest, result: CaptureResult): Unit =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun m(container: CameraUseCaseAdapter.CaptureCallbackContainer, session: CameraCaptureSession, request: CaptureRequest, result: CaptureResult): Unit =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun i(callback: CameraCaptureCallback, map: CameraCallbackMap, metadata: RequestMetadata, id: Int): Unit =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun b(callback: CameraCaptureCallback, id: Int): Unit = throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun k(container: CameraUseCaseAdapter.CaptureCallbackContainer, session: CameraCaptureSession, time: Long): Unit =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun j(): Any? = throw UnsupportedOperationException("no camera library in this build")
    }
}
