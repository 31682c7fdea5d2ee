/*
 * Stand-ins for the UI toolkit's painters (Android Compose, not served) that
 * ui.hittest.ComposeNodeReflection tells apart.
 */
package androidx.compose.ui.graphics.painter

abstract class Painter

abstract class ColorPainter : Painter()
