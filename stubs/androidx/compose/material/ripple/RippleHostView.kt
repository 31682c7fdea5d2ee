/*
 * Stand-in for Android Compose's ripple host view (Android only; the served desktop Compose has
 * none): the static hook that app.codec.TaskDispatcher kind 11 calls.
 */
package androidx.compose.material.ripple

abstract class RippleHostView {
    companion object {
        @JvmStatic
        fun a(view: RippleHostView): Any? =
            throw UnsupportedOperationException("no Compose UI in this build")
    }
}
