/*
 * Stand-in for the UI toolkit's rectangle (Android Compose, not served): the edges and size that
 * ui.hittest.ComposeNodeReflection reads.
 */
package androidx.compose.ui.geometry

class Rect(val left: Float, val top: Float, val right: Float, val bottom: Float) {
    val width: Float get() = right - left
    val height: Float get() = bottom - top
}
