/*
 * Stand-in for the UI toolkit's vector painter (Android Compose, not served) that
 * ui.hittest.ComposeNodeReflection tells apart from content painters.
 */
package androidx.compose.ui.graphics.vector

import androidx.compose.ui.graphics.painter.Painter

abstract class VectorPainter : Painter()
