/*
 * Stand-ins for the UI toolkit's layout types (Android Compose, not served): the layout node's
 * placement and modifiers, and the coordinates whose window bounds ui.hittest.ComposeNodeReflection
 * collects. Nothing here creates a layout.
 */
package androidx.compose.ui.layout

import androidx.compose.ui.geometry.Rect

interface LayoutInfo {
    val isPlaced: Boolean
    val modifierInfo: List<ModifierInfo>
}

interface ModifierInfo {
    val modifier: Any
    val coordinates: LayoutCoordinates
}

interface LayoutCoordinates {
    val isAttached: Boolean
}

fun LayoutCoordinates.boundsInWindow(): Rect = throw UnsupportedOperationException("no Compose UI in this build")
