/*
 * Stand-in for the camera library's asynchronous future transform (not served) that
 * AsyncCameraFunction implements.
 */
package androidx.camera.core.impl.utils.futures

import com.google.common.util.concurrent.ListenableFuture

fun interface AsyncFunction {
    fun apply(input: Any?): ListenableFuture<*>
}
