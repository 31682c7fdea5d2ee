/*
 * Stand-in for the camera library's surface combination check (not served): the static hook that
 * ThunkInvoker kind 1 calls. No camera library is in this build.
 */
package androidx.camera.camera2.adapter

abstract class SupportedSurfaceCombination {
    companion object {
        @JvmStatic
        fun b(combination: SupportedSurfaceCombination, surfaces: List<*>): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
