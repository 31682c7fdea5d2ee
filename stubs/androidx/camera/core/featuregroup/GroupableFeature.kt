/*
 * Stand-in for the camera library's groupable feature (not served): the static hook that
 * app.pipeline.DelegatingInvoker kind 19 calls. No camera library is in this build.
 */
package androidx.camera.core.featuregroup

abstract class GroupableFeature {
    companion object {
        @JvmStatic
        fun a(feature: GroupableFeature): Any? =
            throw UnsupportedOperationException("no camera library in this build")
    }
}
