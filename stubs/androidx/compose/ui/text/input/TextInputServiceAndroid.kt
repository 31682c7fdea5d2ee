/*
 * Stand-ins for Android Compose's text input service and helper (Android only; the served desktop
 * Compose has none): the static hook that app.codec.TaskDispatcher kind 13 calls, and the executor
 * over a Choreographer that androidx.camera.camera2.impl.r_2 kind 1 is, which runs each task at
 * the next frame.
 */
package androidx.compose.ui.text.input

import android.view.Choreographer

abstract class TextInputServiceAndroid {
    companion object {
        @JvmStatic
        fun a(service: TextInputServiceAndroid): Any? =
            throw UnsupportedOperationException("no Compose UI in this build")
    }
}

object TextInputServiceAndroid_androidKt {
    @JvmStatic
    fun b(choreographer: Choreographer, runnable: Runnable) = choreographer.postFrameCallback { runnable.run() }
}
