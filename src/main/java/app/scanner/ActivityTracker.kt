/*
 * Holds the activity that the scanner runs in and the orientation state that
 * DisplayOrientationListener reads and updates. start registers that listener for display changes
 * on the main thread, starting from the current orientation; stop removes it again.
 */
package app.scanner

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.view.Surface
import io.flutter.embedding.engine.systemchannels.PlatformChannel.DeviceOrientation

internal class ActivityTracker(
    val activity: Activity,
    val deviceOrientationListener: DeviceOrientationListener,
) {
    fun interface DeviceOrientationListener {
        fun onChange(orientation: DeviceOrientation)
    }

    // Given the display rotation whenever the display changes, while set.
    var rotationCallback: ((Int) -> Unit)? = null
    var lastOrientation: DeviceOrientation? = null
    private var displayListener: DisplayOrientationListener? = null

    private val displayManager: DisplayManager
        get() = activity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager

    // A rotation of 0 or 90 degrees counts as upright, 180 or 270 as turned over.
    fun deviceOrientation(): DeviceOrientation {
        val rotation = activity.display?.rotation ?: Surface.ROTATION_0
        val upright = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90
        return if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (upright) DeviceOrientation.LANDSCAPE_LEFT else DeviceOrientation.LANDSCAPE_RIGHT
        } else {
            if (upright) DeviceOrientation.PORTRAIT_UP else DeviceOrientation.PORTRAIT_DOWN
        }
    }

    fun start() {
        if (displayListener != null) return
        lastOrientation = deviceOrientation()
        val listener = DisplayOrientationListener(this)
        displayListener = listener
        displayManager.registerDisplayListener(listener, Handler(Looper.getMainLooper()))
    }

    fun stop() {
        displayListener?.let { displayManager.unregisterDisplayListener(it) }
        displayListener = null
    }
}
