/*
 * Stand-in for the session-replay SDK's record of the listeners it put on a view (a renamed
 * internal, not served): androidx.camera.camera2.adapter.ResultHandler kind 7 keeps one per decor
 * view, with the render state they share; androidx.camera.core.impl.utils.b_2 kind 18 removes them.
 */
package drawing

import android.view.ViewTreeObserver
import app.view2.RenderState

class ViewListenerHolder(
    @JvmField val drawListener: ViewTreeObserver.OnDrawListener,
    @JvmField val layoutListener: ViewTreeObserver.OnGlobalLayoutListener?,
    @JvmField val renderState: RenderState,
)
