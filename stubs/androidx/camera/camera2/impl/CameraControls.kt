/*
 * Stand-ins for the camera library's camera2 controls and use-case camera (not served): the types
 * and static hooks that CameraDispatchFunction, CameraControlFunction, the workaround CameraPropertiesCheck and the
 * impl package's UseCaseCameraSupplier, RequestControlSupplier, r_2 and ZoomControlSupplier forward to (and app.pipeline.DelegatingInvoker kind 8 and
 * app.codec.DispatchRunnable kind 7, androidx.camera.camera2.adapter.ResultHandler kinds 3 and 4, app.callbacks.CallbackForwarder
 * mode 2).
 * The camera library is not in this build: each hook throws.
 */
package androidx.camera.camera2.impl

import androidx.camera.camera2.pipe.FrameInfo
import androidx.camera.camera2.pipe.FrameMetadata
import androidx.camera.camera2.pipe.Result3A
import kotlinx.coroutines.Job

private fun absent(): Nothing = throw UnsupportedOperationException("no camera library in this build")

interface CameraProperties

interface CameraInteropStateCallbackRepository

abstract class CapturePipelineImpl {
    companion object {
        @JvmStatic fun b(properties: CameraProperties): Boolean = absent()

        @JvmStatic fun c(info: FrameInfo): Any? = absent()

        @JvmStatic fun d(pipeline: CapturePipelineImpl, flag: Boolean, metadata: FrameMetadata): Any? = absent()

        @JvmStatic fun a(pipeline: CapturePipelineImpl): Any? = absent()
    }
}

object FlashControl {
    @JvmStatic fun a(error: Throwable): Any? = absent()

    @JvmStatic fun c(error: Throwable): Any? = absent()

    @JvmStatic fun b(target: id.ScreenFlashTarget): Any? = absent()
}

abstract class State3AControl {
    companion object {
        @JvmStatic fun a(requests: List<*>, control: State3AControl, cause: Throwable?): Any? = absent()
    }
}

abstract class UseCaseManager {
    companion object {
        @JvmStatic fun b(manager: UseCaseManager, job: Job, cause: Throwable?): Any? = absent()
    }
}

object TorchControl {
    @JvmStatic fun b(result: Result3A): Any? = absent()
}

abstract class UseCaseCameraImpl {
    companion object {
        @JvmStatic fun a(camera: UseCaseCameraImpl): Any? = absent()

        @JvmStatic fun b(camera: UseCaseCameraImpl): Any? = absent()

        @JvmStatic fun c(camera: UseCaseCameraImpl): Any? = absent()
    }
}

abstract class UseCaseCameraRequestControlImpl {
    companion object {
        @JvmStatic fun a(control: UseCaseCameraRequestControlImpl): Any? = absent()

        @JvmStatic fun b(control: UseCaseCameraRequestControlImpl): Any? = absent()

        @JvmStatic fun c(control: UseCaseCameraRequestControlImpl): Any? = absent()
    }
}

abstract class UseCaseThreads {
    companion object {
        @JvmStatic fun b(threads: UseCaseThreads, runnable: Runnable): Unit = absent()

        @JvmStatic fun a(threads: UseCaseThreads, task: Runnable): Any? = absent()
    }
}

abstract class ZoomControl {
    companion object {
        @JvmStatic fun a(control: ZoomControl): Any? = absent()

        @JvmStatic fun b(control: ZoomControl): Any? = absent()
    }
}
