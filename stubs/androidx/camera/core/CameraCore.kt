/*
 * Stand-ins for the camera library's core types (not served): CameraX, the use case, preview and
 * surface request, the non-blocking analyzer and the camera executor's task, as
 * androidx.camera.core.d_2, CameraDispatchFunction and ActionDispatcher use them. The camera
 * library is not in this build: each hook throws.
 */
package androidx.camera.core

private fun absent(): Nothing = throw UnsupportedOperationException("no camera library in this build")

abstract class CameraX

abstract class UseCase

abstract class Preview : UseCase() {
    fun notifyReset(): Unit = absent()
}

abstract class SurfaceRequest {
    companion object {
        @JvmStatic fun d(request: SurfaceRequest): Unit = absent()
    }
}

abstract class ImageAnalysisNonBlockingAnalyzer {
    abstract class CacheAnalyzingImageProxy {
        companion object {
            @JvmStatic fun b(analyzer: ImageAnalysisNonBlockingAnalyzer): Unit = absent()
        }
    }
}

object `CameraExecutor$1` {
    @JvmStatic fun a(task: Runnable): Unit = absent()
}
