/*
 * Decides whether a touch at window position (touchX, touchY) would be taken by some view, by
 * recursing from a given view down through its children. Each call gets x and y local to the
 * current view, and children get theirs by adding the parent's scroll, subtracting the child's
 * left and top, and inverting the child's transform. The owner's capture mode for each view
 * chooses the test: a visible-bounds check, a Compose semantics hit test, descending into
 * children, or stopping. The scratch rect, matrix and point array are reused across the whole
 * recursion, so one instance suits one traversal on one thread.
 */
package ui.hittest

import android.graphics.Matrix
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.node.RootForTest

/**
 * Walks the view tree to determine if a particular coordinate would be consumed by any touchable
 * component. Recursively traverses the view tree to discover if any component would receive the
 * event.
 *
 * @param owner the [CaptureOwner] determining how to capture hierarchy touchability
 * @param decorView the decor view root to begin traversal
 * @param touchX the x position to test hit for
 * @param touchY the y position to test hit for
 */
class HitTester(
    private val owner: CaptureOwner,
    decorView: View,
    private val touchX: Float,
    private val touchY: Float,
) {
    // Scratch values shared by every hit test recursion to avoid allocations.
    private val clipRect = Rect()
    /**
     * Overwritten for each transformed child whose matrix can be inverted.
     */
    private val inverseMatrix = Matrix()
    private val localPoint = FloatArray(2)
    /**
     * Read once at construction and added to the touch point for the Compose test; e.g. decor at
     * (0, 63) and touch (10, 20) give (10, 83).
     */
    private val windowOffset: IntArray = IntArray(2).also { decorView.getLocationInWindow(it) }

    /**
     * Children are tried in index order and the first hit wins; ignoreCapture is passed to the
     * owner and is true when the parent's mode was NO_CAPTURE.
     */
    fun hitTest(view: View, x: Float, y: Float, ignoreCapture: Boolean): Boolean {
        // Ignore invisible views
        if (view.visibility != View.VISIBLE) return false

        // Is our hit test for this view in range?
        val inRange = x >= 0 && y >= 0 && x < view.width && y < view.height

        val captureMode = owner.captureMode(view, ignoreCapture)

        // Uncaptured views pass when their visible bounds contain the touch point
        if (inRange && captureMode == CaptureMode.NO_CAPTURE) {
            // The local x and y only gate this check; the rect test uses the constructor's touch
            // point, and getGlobalVisibleRect returns false when nothing of the view is visible.
            if (view.getGlobalVisibleRect(clipRect) &&
                clipRect.contains(touchX.toInt(), touchY.toInt())) {
                return true
            }
        }

        // Compose roots are tested against their semantics tree in window coordinates
        if (inRange && captureMode == CaptureMode.COMPOSE) {
            // Views that aren't RootForTest, or have no semantics owner, fall through to child
            // handling.
            val rootSemanticsNode = (view as? RootForTest)?.semanticsOwner?.rootSemanticsNode
            if (rootSemanticsNode != null) {
                val offsetPoint = Offset(touchX + windowOffset[0], touchY + windowOffset[1])
                if (CaptureOwner.hitTestSemantics(rootSemanticsNode, offsetPoint, false)) {
                    return true
                }
            }
        }

        // A leaf view that missed ends the search here.
        val group = view as? ViewGroup ?: return false

        // With clipChildren off, children may draw outside the parent, so an out-of-range point
        // can still hit them.
        if (!inRange && group.clipChildren) return false

        // Any other capture mode keeps the subtree out of the test.
        if (captureMode != CaptureMode.NO_CAPTURE &&
            captureMode != CaptureMode.COMPOSE &&
                captureMode != CaptureMode.CHILDREN) return false

        val children = group.childCount
        for (index in 0 until children) {
            val child = group.getChildAt(index)
            if (child != null) {
                // Maps the parent local point to the supplied child's local point
                var localX = x + group.scrollX - child.left
                var localY = y + group.scrollY - child.top

                // Views without transformations skip the inverse mapping.
                val matrix = child.matrix
                // If invert fails, as with a zero scale, the untransformed local point is used.
                if (!matrix.isIdentity && matrix.invert(inverseMatrix)) {
                    // The following sets local x and y using side effects to avoid allocations:
                    localPoint[0] = localX
                    localPoint[1] = localY
                    inverseMatrix.mapPoints(localPoint)
                    localX = localPoint[0]
                    localY = localPoint[1]
                }

                if (hitTest(child, localX, localY, captureMode == CaptureMode.NO_CAPTURE)) {
                    return true
                }
            }
        }
        return false
    }
}
