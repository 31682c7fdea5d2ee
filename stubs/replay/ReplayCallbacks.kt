/*
 * Stand-ins for the session-replay SDK's per-view callbacks (renamed internals, not served) that
 * androidx.camera.camera2.adapter.ResultHandler kind 7 puts on a decor view: the draw and frame
 * callbacks that app.view2.FrameDrawListener runs and the layout listener. The recorder that they
 * feed is not in this build, so each throws when it fires; nothing in this build runs kind 7.
 */
package replay

import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import app.view2.RenderState
import ui.hittest.CaptureOwner

private fun absent(): Nothing = throw UnsupportedOperationException("no session-replay recorder in this build")

class ReplayDrawCallback(val owner: CaptureOwner, val view: View, val renderState: RenderState, val kind: Int) : () -> Unit {
    override fun invoke(): Unit = absent()
}

class ReplayFrameCallback(val owner: CaptureOwner, val view: View, val renderState: RenderState, val window: Window, val kind: Int) : () -> Unit {
    override fun invoke(): Unit = absent()
}

class ReplayLayoutListener(val renderState: RenderState) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout(): Unit = absent()
}
