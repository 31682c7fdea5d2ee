/*
 * Stand-in for a renamed internal (not served) that DeviceIdentityManager hands to the heartbeat
 * store as its change: the storage and the date to record.
 */
package androidx.camera.camera2.adapter

class g(storage: Any?, value: String)
