/*
 * Stand-in for Android Compose's content capture manager (Android only; the served desktop
 * Compose has none): the static hook that app.codec.TaskDispatcher kind 12 calls.
 */
package androidx.compose.ui.contentcapture

abstract class AndroidContentCaptureManager {
    companion object {
        @JvmStatic
        fun a(manager: AndroidContentCaptureManager): Any? =
            throw UnsupportedOperationException("no Compose UI in this build")
    }
}
