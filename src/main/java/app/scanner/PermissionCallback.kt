/*
 * Receives the answer to the camera permission request: null when it was granted, otherwise the
 * error code that PermissionResultHandler reports.
 */
package app.scanner

internal fun interface PermissionCallback {
    fun onResult(errorCode: String?)
}
