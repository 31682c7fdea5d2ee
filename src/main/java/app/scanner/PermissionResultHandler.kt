/*
 * Answers the camera permission request once. The first result carrying its request code reports
 * null if the first permission was granted, or a denial code otherwise, and it claims the event.
 */
package app.scanner

import android.content.pm.PackageManager
import io.flutter.plugin.common.PluginRegistry

private const val CAMERA_PERMISSION_REQUEST_CODE = 1926

/**
 * A listener to handle the result of a permission authorization request.
 *
 * @property callback Gets invoked after the request is handled.
 */
internal class PermissionResultHandler(private val callback: PermissionCallback) :
    PluginRegistry.RequestPermissionsResultListener {

    private var handled = false

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {
        // Once a result has been handled, every later result is declined and left to other
        // registered listeners.
        if (handled) {
            return false
        }

        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            handled = true

            // An empty result array, such as from an interrupted request, counts as a denial.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                callback.onResult("MOBILE_SCANNER_CAMERA_PERMISSION_DENIED")

                return true
            }

            callback.onResult(null)

            return true
        }

        return false
    }
}
