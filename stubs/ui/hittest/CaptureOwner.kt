/*
 * Stand-ins for the session-replay SDK's capture owner and mask markers (its internals under
 * renamed names, not served): what androidx.camera.camera2.impl.ActionRunnable kind 14 asks of
 * them while it collects the rectangles to mask. Nothing in this build creates an owner.
 */
package ui.hittest

import android.view.View
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsPropertyKey
import app.pipeline.SdkContext

interface CaptureOwner {
    val config: SdkContext

    fun isUnmasked(node: SemanticsNode, rootView: View): Boolean

    companion object {
        @JvmStatic
        fun hasFlag(config: SemanticsConfiguration, key: SemanticsPropertyKey<*>): Boolean = key in config

        @JvmStatic
        fun toRect(rect: Rect): android.graphics.Rect =
            android.graphics.Rect(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
    }
}

object ReplayMaskKeys {
    val mask = SemanticsPropertyKey<Boolean>("ReplayMask")
    val noMask = SemanticsPropertyKey<Boolean>("ReplayNoMask")
}
