/*
 * Stand-in for the camera library's stream spec calculator (not served): the renamed static hook
 * that androidx.camera.camera2.adapter.ResultHandler kind 5 forwards to. It throws.
 */
package androidx.camera.core.internal

import androidx.camera.core.UseCase
import androidx.camera.core.impl.CameraInfoInternal

object StreamSpecsCalculatorImpl {
    @JvmStatic
    fun a(specs: Map<*, *>, info: CameraInfoInternal, useCase: UseCase): Any? =
        throw UnsupportedOperationException("no camera library in this build")
}
