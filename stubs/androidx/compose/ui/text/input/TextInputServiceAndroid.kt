/*
 * Stand-in for Android Compose's text input service (Android only; the served desktop Compose
 * has none): the static hook that app.codec.TaskDispatcher kind 13 calls.
 */
package androidx.compose.ui.text.input

abstract class TextInputServiceAndroid {
    companion object {
        @JvmStatic
        fun a(service: TextInputServiceAndroid): Any? =
            throw UnsupportedOperationException("no Compose UI in this build")
    }
}
