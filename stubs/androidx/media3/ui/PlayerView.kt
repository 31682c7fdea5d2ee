/*
 * Stand-in for the media player UI's player view (not on the class path): the static hook that
 * app.codec.DispatchRunnable kind 24 calls.
 */
package androidx.media3.ui

import android.graphics.Bitmap

abstract class PlayerView {
    companion object {
        @JvmStatic
        fun a(view: PlayerView, artwork: Bitmap): Any? =
            throw UnsupportedOperationException("no media player library in this build")
    }
}
