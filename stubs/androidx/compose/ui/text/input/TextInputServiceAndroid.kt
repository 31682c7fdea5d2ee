/*
 * Stand-in for Android Compose's text input helper (not served): the executor over a Choreographer
 * that androidx.camera.camera2.impl.r_2 kind 1 is, which runs each task at the next frame.
 */
package androidx.compose.ui.text.input

import android.view.Choreographer

object TextInputServiceAndroid_androidKt {
    @JvmStatic
    fun b(choreographer: Choreographer, runnable: Runnable) = choreographer.postFrameCallback { runnable.run() }
}
