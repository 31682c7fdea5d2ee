/*
 * Stand-in for the session-replay SDK's recording canvas (a renamed internal, not served): a
 * Compose Canvas of the given size that draws nothing, only noting whether any drawing and any
 * clipping reached it, which ui.hittest.DrawModifierCollector asks afterwards.
 */
package ui.hittest

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PointMode
import androidx.compose.ui.graphics.Vertices
import androidx.compose.ui.graphics.VertexMode
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/**
 * Unlike Compose's Android canvas, which passes save, restore, layers and transforms on to an
 * android.graphics.Canvas, this stub ignores them all, and width and height limit nothing. Any
 * clipRect or clipPath call sets hasClipped, whatever its ClipOp, and nothing here clears either
 * flag.
 */
class CanvasWrapper(val width: Float, val height: Float) : Canvas {
    var hasDrawn = false
    var hasClipped = false

    private fun drawn() {
        hasDrawn = true
    }

    override fun save() = Unit
    override fun restore() = Unit
    override fun saveLayer(bounds: Rect, paint: Paint) = Unit
    override fun translate(dx: Float, dy: Float) = Unit
    override fun scale(sx: Float, sy: Float) = Unit
    override fun rotate(degrees: Float) = Unit
    override fun skew(sx: Float, sy: Float) = Unit
    override fun concat(matrix: Matrix) = Unit
    override fun enableZ() = Unit
    override fun disableZ() = Unit

    override fun clipRect(left: Float, top: Float, right: Float, bottom: Float, clipOp: ClipOp) {
        hasClipped = true
    }

    override fun clipPath(path: Path, clipOp: ClipOp) {
        hasClipped = true
    }

    override fun drawLine(p1: Offset, p2: Offset, paint: Paint) = drawn()
    override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) = drawn()
    override fun drawRoundRect(left: Float, top: Float, right: Float, bottom: Float, radiusX: Float, radiusY: Float, paint: Paint) = drawn()
    override fun drawOval(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) = drawn()
    override fun drawCircle(center: Offset, radius: Float, paint: Paint) = drawn()
    override fun drawArc(left: Float, top: Float, right: Float, bottom: Float, startAngle: Float, sweepAngle: Float, useCenter: Boolean, paint: Paint) = drawn()
    override fun drawPath(path: Path, paint: Paint) = drawn()
    override fun drawImage(image: ImageBitmap, topLeftOffset: Offset, paint: Paint) = drawn()
    override fun drawImageRect(image: ImageBitmap, srcOffset: IntOffset, srcSize: IntSize, dstOffset: IntOffset, dstSize: IntSize, paint: Paint) = drawn()
    override fun drawPoints(pointMode: PointMode, points: List<Offset>, paint: Paint) = drawn()
    override fun drawRawPoints(pointMode: PointMode, points: FloatArray, paint: Paint) = drawn()
    override fun drawVertices(vertices: Vertices, blendMode: androidx.compose.ui.graphics.BlendMode, paint: Paint) = drawn()
}
