/*
 * Stand-in hooks for two lambda bodies of the served media3-common Util, which keeps them private
 * under other names (the served Util itself stays, since media3-common's classes use it): the
 * completion of transformFutureAsync's output future from its input future and transform, and
 * of postOrRunWithCompletion's output future by its runnable and value, that
 * androidx.camera.core.impl.utils.b_2 kinds 5 and 6 run. The output future is Guava's settable
 * future and the transform its async function, which the main class path does not hold, so they
 * are typed by what it holds. No job runs them: each throws.
 */
package androidx.media3.common.util

import com.google.common.util.concurrent.ListenableFuture

object UtilHooks {
    @JvmStatic
    fun c(input: ListenableFuture<*>, output: ListenableFuture<*>, transform: Any?): Unit =
        throw UnsupportedOperationException("no media player in this build")

    @JvmStatic
    fun a(output: ListenableFuture<*>, runnable: Runnable, successValue: Any?): Unit =
        throw UnsupportedOperationException("no media player in this build")
}
