/*
 * Tests whether a Compose layout node draws its own content by replaying its draw modifier nodes
 * into a CanvasWrapper through a proxied ContentDrawScope. Compose types and methods are found by
 * class name on first use. The node is rejected early when its chain has layout modifier nodes,
 * when a drawn node isn't of filterModifierType, or when a modifier's size differs from the
 * node's. Otherwise the answer comes from whether the canvas saw drawing and no clipping.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ui.hittest

import androidx.compose.ui.draw.DrawModifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import java.lang.reflect.Proxy

object DrawModifierCollector {
    /**
     * NONE means no locking, so these lookups are meant for one thread.
     */
    val drawModifierType by lazy(LazyThreadSafetyMode.NONE) { Class.forName("androidx.compose.ui.node.DrawModifierNode") }
    val layoutModifierType by lazy(LazyThreadSafetyMode.NONE) { Class.forName("androidx.compose.ui.node.LayoutModifierNode") }
    val drawMethod by lazy(LazyThreadSafetyMode.NONE) {
        Class.forName("androidx.compose.ui.node.DrawModifierNode").getMethod("draw", ContentDrawScope::class.java)
    }
    val pointerModifierType by lazy(LazyThreadSafetyMode.NONE) { Class.forName("androidx.compose.ui.node.PointerInputModifierNode") }
    /**
     * Holds a Method, taken from the first interface of pointerModifierType and later invoked on
     * nodes.
     */
    val semanticsModifierType by lazy(LazyThreadSafetyMode.NONE) { pointerModifierType.interfaces[0].getMethod("getSemanticsConfiguration") }
    /**
     * The first interface that LayoutModifierNode extends.
     */
    val filterModifierType by lazy(LazyThreadSafetyMode.NONE) { Class.forName("androidx.compose.ui.node.LayoutModifierNode").interfaces[0] }
    val sizeModifierType by lazy(LazyThreadSafetyMode.NONE) {
        Class.forName("androidx.compose.ui.layout.SizeForIntrinsicsCalculationModifierNode").interfaces[0].interfaces[0].interfaces[0].interfaces[1].getField("value").type
    }
    val layoutDirectionMethod by lazy(LazyThreadSafetyMode.NONE) { Class.forName("androidx.compose.ui.node.LayoutNode").getMethod("getLayoutDirection") }
    val densityMethod by lazy(LazyThreadSafetyMode.NONE) { Class.forName("androidx.compose.ui.node.LayoutNode").getMethod("getDensity") }

    fun drawsOwnContent(layoutNode: LayoutInfo): Boolean {
        val accessors = ComposeNodeReflection.resolveAccessors(layoutNode) ?: return false
        val headNode = accessors.head.invoke(accessors.nodes.invoke(layoutNode))
        // The chain ends when child returns null, and it is kept as a list because it is scanned
        // several times.
        val modifierNodes = generateSequence(headNode) { accessors.child.invoke(it) }.toList()
        val drawnModifiers = modifierNodes
            .filter { drawModifierType.isInstance(it) }
            // Nodes of pointerModifierType only count when they yield a DrawModifier
            .filter { !pointerModifierType.isInstance(it) || semanticsModifierType.invoke(it) is DrawModifier }
        val islandsInLayout = modifierNodes.any { layoutModifierType.isInstance(it) }
        // all on an empty list is true, so a node with no drawn modifiers passes this check.
        val sizeOnlyModifier = drawnModifiers.all { filterModifierType.isInstance(it) }
        // Example: for a 100x50 node, a modifier with extra data or 80x50 coordinates makes this
        // true, and the method returns false.
        val modifierHasDifferentSize = layoutNode.getModifierInfo().any { info ->
            info.extra != null || info.coordinates.size != IntSize(layoutNode.width, layoutNode.height)
        }
        if (islandsInLayout || !sizeOnlyModifier || modifierHasDifferentSize) return false

        val canvas = CanvasWrapper(layoutNode.width.toFloat(), layoutNode.height.toFloat())
        val density = densityMethod.invoke(layoutNode) as Density
        val layoutDirection = layoutDirectionMethod.invoke(layoutNode) as LayoutDirection

        // Render a blank and fresh scope so we only track draw calls for this element
        val scope = CanvasDrawScope()
        // component1 to component4 give density, layout direction, canvas and size, the same order
        // restored at the end.
        val oldDrawParams = scope.drawParams
        val oldDensity = oldDrawParams.component1()
        val oldLayoutDirection = oldDrawParams.component2()
        val oldCanvas = oldDrawParams.component3()
        val oldSize = oldDrawParams.component4()
        // Force the scope to draw into our canvas with the node's parameters
        scope.drawParams.density = density
        scope.drawParams.layoutDirection = layoutDirection
        scope.drawParams.canvas = canvas
        scope.drawParams.size = Size(layoutNode.width.toFloat(), layoutNode.height.toFloat())

        // A dynamic proxy routes the ContentDrawScope calls to the scope drawing into our canvas.
        val proxyScope = Proxy.newProxyInstance(
            ContentDrawScope::class.java.classLoader,
            arrayOf(ContentDrawScope::class.java),
            DrawScopeProxyHandler(scope)
        ) as ContentDrawScope
        // Draw the element like we're actually going to render it:
        for (modifier in drawnModifiers) {
            // Runs in chain order, and the proxy forwards drawing calls to the scope that targets
            // the canvas.
            drawMethod.invoke(modifier, proxyScope)
        }
        // Restore the scope's previous parameters
        scope.drawParams.density = oldDensity
        // Restores the scope's parameters once drawing is done.
        scope.drawParams.layoutDirection = oldLayoutDirection
        scope.drawParams.canvas = oldCanvas
        scope.drawParams.size = oldSize
        // True only when some drawing reached the canvas and no clip was applied.
        return canvas.hasDrawn && !canvas.hasClipped
    }
}
