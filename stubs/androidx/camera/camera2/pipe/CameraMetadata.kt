/*
 * Stand-in for the camera library's metadata (not served) that ThunkInvoker kind 2 passes on and
 * ConcatHelpers.hasCapability reads: the capabilities the camera reports, in its companion's scope.
 */
package androidx.camera.camera2.pipe

interface CameraMetadata {
    val capabilities: IntArray get() = IntArray(0)

    companion object {
        val CameraMetadata.availableCapabilities: IntArray get() = capabilities
    }
}
