/*
 * Stand-in for a renamed internal (not served): the task that
 * androidx.camera.camera2.impl.ActionRunnable kind 25 builds for the transport scheduler's queue,
 * from the scheduler, the request token and the decorated event. The transport runtime is not in
 * this build.
 */
package androidx.camera.core.processing

class g(val scheduler: Any?, val token: Any?, val event: Any?, val kind: Int) : Runnable {
    override fun run(): Unit = throw UnsupportedOperationException("no transport runtime in this build")
}
