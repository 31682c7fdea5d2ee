/*
 * Stand-in for the camera library's use-case helper (not served): the static hook that
 * CameraDispatchFunction kind 14 forwards to. The camera library is not in this build: it throws.
 */
package androidx.camera.core.impl.utils

import androidx.camera.core.UseCase

object UseCaseUtil {
    @JvmStatic
    fun a(useCase: UseCase): Any? = throw UnsupportedOperationException("no camera library in this build")
}
