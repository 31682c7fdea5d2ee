/*
 * Stand-in for a renamed internal (not served) that DeviceIdentityManager hands to the heartbeat
 * store as its change: the storage and the date to record. PushHelper kind 8 calls it as the
 * upload callback, which no job of this build runs; AsyncCameraFunction casts its function to it
 * for the camera provider's hook.
 */
package androidx.camera.camera2.adapter

open class g(storage: Any?, value: String) {
    fun invoke(result: Any?): Unit = throw UnsupportedOperationException("no firmware upload in this build")
}
