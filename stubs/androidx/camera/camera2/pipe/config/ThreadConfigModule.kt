/*
 * Stand-in for the camera pipe's thread configuration module (not served): the static hooks that
 * app.pipeline.DelegatingInvoker kinds 10 and 11, app.codec.TaskDispatcher kinds 3 to 5 and
 * app.codec.DispatchRunnable kind 8 call. No camera library is in this build.
 */
package androidx.camera.camera2.pipe.config

import android.os.HandlerThread
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Ref

abstract class ThreadConfigModule {
    companion object {
        @JvmStatic
        fun b(module: ThreadConfigModule): Any? =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun c(thread: HandlerThread): Any? =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun d(threads: ArrayList<*>): Any? =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun e(first: Ref.ObjectRef<*>, second: Ref.ObjectRef<*>): Any? =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun g(executor: Executor): Any? =
            throw UnsupportedOperationException("no camera library in this build")

        @JvmStatic
        fun h(executor: ExecutorService): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
