/*
 * Stand-in for the session-replay SDK's record of the listeners it put on a view (a renamed
 * internal, not served): androidx.camera.camera2.adapter.ResultHandler kind 7 keeps one per decor
 * view, with the render state they share.
 */
package drawing

import android.view.ViewTreeObserver
import app.view2.RenderState

class ViewListenerHolder(
    val drawListener: ViewTreeObserver.OnDrawListener,
    val layoutListener: ViewTreeObserver.OnGlobalLayoutListener?,
    val renderState: RenderState,
)
