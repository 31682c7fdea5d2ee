/*
 * Reacts to display changes in two ways. It passes the current display rotation to the host's
 * rotation callback, if one is set, and it reports device orientation changes to the host's
 * orientation listener on the main thread. The host's lastOrientation is compared and updated
 * here, so display events that leave the orientation unchanged are not reported.
 */
package app.scanner

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.view.Display
import android.view.WindowManager
import io.flutter.embedding.engine.systemchannels.PlatformChannel

/**
 * Listener to change the [PlatformChannel.DeviceOrientation] when the device rotates.
 */
internal class DisplayOrientationListener(
    private val host: ActivityTracker,
) : DisplayManager.DisplayListener {

    override fun onDisplayAdded(displayId: Int) {
        // do nothing
    }

    override fun onDisplayChanged(displayId: Int) {
        val callback = host.rotationCallback
        if (callback != null) {
            // Fall back to the window manager's default display when the activity has none
            @Suppress("DEPRECATION")
            val display: Display = host.activity.display
                ?: (host.activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                    .defaultDisplay
            // The rotation callback runs on the thread that delivered the display event, unlike
            // the orientation report below.
            callback.invoke(display.rotation)
        }
        // Get the current device orientation.
        val orientation = host.deviceOrientation()

        // Return early if the device orientation has not changed.
        if (orientation == host.lastOrientation) {
            return
        }

        // Updated before posting, so a second event that arrives before the post runs is already
        // filtered out.
        host.lastOrientation = orientation

        // Post the orientation change to the main thread.
        Handler(Looper.getMainLooper()).post {
            host.deviceOrientationListener.onChange(orientation)
        }
    }

    override fun onDisplayRemoved(displayId: Int) {
        // do nothing
    }
}
