/*
 * Stand-ins for the camera library's lifecycle camera providers (not served): the static hooks that
 * AsyncCameraFunction, ActionDispatcher case 1, CameraDispatchFunction kind 15 and
 * app.codec.TaskDispatcher kind 10 forward to, and app.callbacks.CallbackForwarder's functions. The
 * camera library is not in this build: each hook throws.
 */
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.camera2.adapter.c
import androidx.camera.camera2.adapter.g
import androidx.camera.camera2.adapter.i
import androidx.camera.core.CameraX
import com.google.common.util.concurrent.ListenableFuture

private fun absent(): Nothing = throw UnsupportedOperationException("no camera library in this build")

abstract class LifecycleCameraProviderImpl {
    companion object {
        @JvmStatic fun a(function: g, input: Any?): ListenableFuture<*> = absent()

        @JvmStatic fun d(provider: LifecycleCameraProviderImpl, cameraX: CameraX, context: Context, input: Void?): Any? = absent()

        @JvmStatic fun b(provider: LifecycleCameraProviderImpl): Any? = absent()

        @JvmStatic fun e(function: i, input: Any?): Any? = absent()
    }
}

abstract class ProcessCameraProvider {
    companion object {
        fun b(input: Void?): Any? = absent()

        fun a(function: c, input: Any?): Any? = absent()
    }
}

interface LifecycleCameraProvider {
    companion object {
        fun b(function: g, input: Any?): Any? = absent()
    }
}
