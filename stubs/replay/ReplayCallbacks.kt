/*
 * Stand-ins for the session-replay SDK's per-view callbacks (renamed internals, not served) that
 * androidx.camera.camera2.adapter.ResultHandler kind 7 puts on a decor view: the draw and frame
 * callbacks that app.view2.FrameDrawListener runs and the layout listener. The frame callback has
 * the owner capture a frame of the view; the recorder captures the whole tree each frame, so a
 * draw or a layout leaves it nothing to note.
 */
package replay

import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import app.view2.RenderState
import ui.hittest.CaptureOwner

class ReplayDrawCallback(val owner: CaptureOwner, val view: View, val renderState: RenderState, val kind: Int) : () -> Unit {
    override fun invoke() {}
}

class ReplayFrameCallback(val owner: CaptureOwner, val view: View, val renderState: RenderState, val window: Window, val kind: Int) : () -> Unit {
    override fun invoke() = owner.captureFrame(view, renderState)
}

class ReplayLayoutListener(val renderState: RenderState) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {}
}
