/*
 * Stand-ins for the camera pipe's core helpers (not served): its debug formatting, processing
 * queues, duration and threads, as CameraDispatchFunction, CameraFactorySupplier and the impl
 * package's f use them. The camera pipe is not in this build: each hook throws.
 */
package androidx.camera.camera2.pipe.core

import app.lazy.k_2

private fun absent(): Nothing = throw UnsupportedOperationException("no camera pipe in this build")

class DurationNs

object Debug {
    @JvmStatic fun a(value: k_2): Any? = absent()

    @JvmStatic fun b(value: Any?): Any? = absent()

    @JvmStatic fun c(value: k_2): Any? = absent()
}

object ProcessingQueue {
    @JvmStatic fun b(items: List<*>): Any? = absent()
}

object PruningProcessingQueue {
    @JvmStatic fun b(items: List<*>): Any? = absent()

    @JvmStatic fun c(items: List<*>): Any? = absent()
}

object AndroidThreads {
    @JvmStatic fun a(priority: Int, runnable: Runnable): Unit = absent()
}
