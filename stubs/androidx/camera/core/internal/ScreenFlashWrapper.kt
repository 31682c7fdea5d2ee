/*
 * Stand-in for the camera library's screen flash wrapper (not served): the static hook that
 * app.callbacks.CallbackForwarder calls when a screen flash completes. It throws.
 */
package androidx.camera.core.internal

abstract class ScreenFlashWrapper {
    companion object {
        @JvmStatic
        fun a(wrapper: ScreenFlashWrapper): Unit = throw UnsupportedOperationException("no camera library in this build")
    }
}
