/*
 * Stand-ins for the session-replay SDK's capture owner and mask markers (its internals under
 * renamed names, not served): what androidx.camera.camera2.impl.ActionRunnable kind 14 asks of
 * them while it collects the rectangles to mask, how ui.hittest.HitTester tests each view
 * (its capture mode; a Compose root's semantics hit test, with no Compose root in an Android view
 * tree here), and what androidx.camera.camera2.adapter.ResultHandler kind 7 reads as it puts its
 * listeners on a decor view (the handler, the decor views' listeners, whether replay is on), and
 * the frame capture that its frame callback asks for, and what androidx.camera.core.impl.utils.b_2
 * kind 19 sets (pending, active). analytics.SessionReplayIntegration is the owner.
 */
package ui.hittest

import android.view.View
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsPropertyKey
import app.pipeline.SdkContext
import app.view2.RenderState
import drawing.ViewListenerHolder
import handler.HandlerHolder

interface CaptureOwner {
    val config: SdkContext
    val handlerHolder: HandlerHolder
    val decorViews: MutableMap<View, ViewListenerHolder>
    val enabled: Boolean

    var pending: Boolean

    fun isActive(): Boolean

    fun setActive(active: Boolean)

    fun isUnmasked(node: SemanticsNode, rootView: View): Boolean

    fun captureMode(view: View, ignoreCapture: Boolean): CaptureMode

    fun captureFrame(view: View, renderState: RenderState)

    companion object {
        @JvmStatic
        fun hasFlag(config: SemanticsConfiguration, key: SemanticsPropertyKey<*>): Boolean = key in config

        @JvmStatic
        fun toRect(rect: Rect): android.graphics.Rect =
            android.graphics.Rect(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())

        @JvmStatic
        fun hitTestSemantics(node: SemanticsNode, position: Offset, merged: Boolean): Boolean =
            throw UnsupportedOperationException("no Compose root in this build")
    }
}

object ReplayMaskKeys {
    val mask = SemanticsPropertyKey<Boolean>("ReplayMask")
    val noMask = SemanticsPropertyKey<Boolean>("ReplayNoMask")
}

/** How a view takes part in a capture: tested itself, through its Compose semantics, or through its children. */
enum class CaptureMode {
    NO_CAPTURE,
    COMPOSE,
    CHILDREN,
}
