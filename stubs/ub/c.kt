/*
 * Stand-in for the device-management library's error (a renamed internal of a BLE library that is
 * not served): what BackgroundTask kind 6 reports and a response callback is handed; DeviceError
 * is the error code a device answers with.
 */
package ub

open class c(message: String?) : Exception(message)

class DeviceError(val rc: Int) : c("the device answered error code $rc")
