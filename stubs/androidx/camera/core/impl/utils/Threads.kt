/*
 * Stand-in for the camera library's thread helpers (not served): the static hook that
 * app.codec.DispatchRunnable kind 9 calls. No camera library is in this build.
 */
package androidx.camera.core.impl.utils

import java.util.concurrent.CountDownLatch

abstract class Threads {
    companion object {
        @JvmStatic
        fun a(task: Runnable, latch: CountDownLatch): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
