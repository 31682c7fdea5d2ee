/*
 * Stand-ins for the camera library's camera2 adapters (not served): the static hooks that
 * AsyncCameraFunction, CameraControlFunction, CameraDispatchFunction, CameraFactorySupplier,
 * CameraInfoSupplier, SwitchSupplier, ActionDispatcher and ResultHandler forward to. The camera library is not in
 * this build: each hook throws.
 */
package androidx.camera.camera2.adapter

import android.content.Context
import androidx.camera.camera2.impl.CameraInteropStateCallbackRepository
import androidx.camera.camera2.pipe.Result3A
import androidx.camera.camera2.pipe.core.DurationNs
import androidx.camera.core.impl.CameraThreadConfig
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

private fun absent(): Nothing = throw UnsupportedOperationException("no camera library in this build")

abstract class CameraControlAdapter {
    companion object {
        @JvmStatic fun a(result: Result3A): Any? = absent()

        @JvmStatic fun b(function: CameraControlFunction, input: Any?): ListenableFuture<*> = absent()

        @JvmStatic fun c(adapter: CameraControlAdapter, flag: Boolean, input: Void?): Any? = absent()
    }
}

abstract class CameraInfoAdapter {
    companion object {
        @JvmStatic fun b(info: CameraInfoAdapter): Any? = absent()

        @JvmStatic fun c(info: CameraInfoAdapter): Any? = absent()

        @JvmStatic fun d(info: CameraInfoAdapter): Any? = absent()
    }
}

abstract class CameraFactoryAdapter {
    companion object {
        @JvmStatic
        fun a(context: Context, config: CameraThreadConfig, adapter: CameraFactoryAdapter, callbacks: CameraInteropStateCallbackRepository): Any? = absent()
    }
}

abstract class CameraFactoryProvider {
    companion object {
        @JvmStatic
        fun a(provider: CameraFactoryProvider, context: Context, config: CameraThreadConfig, timeout: DurationNs): Any? = absent()
    }
}

object GuaranteedConfigurationsUtil {
    @JvmStatic fun a(): Any? = absent()

    @JvmStatic fun b(): Any? = absent()
}

object CoroutineAdaptersKt {
    @JvmStatic
    fun e(source: Deferred<*>, target: CompletableDeferred<Any?>, transform: (Any?) -> Any?, cause: Throwable?): Any? = absent()

    @JvmStatic
    fun d(source: Deferred<*>, target: CompletableDeferred<Any?>, cause: Throwable?): Any? = absent()

    @JvmStatic
    fun f(completer: CallbackToFutureAdapter.Completer<*>, source: Deferred<*>, cause: Throwable?): Any? = absent()
}
