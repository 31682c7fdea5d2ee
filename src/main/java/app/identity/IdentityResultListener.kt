/*
 * Receives a result, as BackgroundTask kind 0 hands it a KeyValuePair: DeviceManagementPlugin's
 * upload event sender is one.
 */
package app.identity

interface IdentityResultListener {
    fun notifySuccess(value: Any?)
}
