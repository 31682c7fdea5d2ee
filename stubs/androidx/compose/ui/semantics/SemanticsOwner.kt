/*
 * Stand-ins for the UI toolkit's semantics tree (Android Compose, not served): the owner, its nodes
 * with their configuration, parent, layout and window bounds, and the property keys that
 * androidx.camera.camera2.impl.ActionRunnable kind 14 checks. Nothing here creates a tree.
 */
package androidx.compose.ui.semantics

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutInfo

interface SemanticsOwner {
    val unmergedRootSemanticsNode: SemanticsNode
}

interface SemanticsNode {
    val config: SemanticsConfiguration
    val parent: SemanticsNode?
    val layoutInfo: LayoutInfo
    val boundsInWindow: Rect
}

interface SemanticsConfiguration {
    operator fun contains(key: SemanticsPropertyKey<*>): Boolean
}

class SemanticsPropertyKey<T>(name: String)

object SemanticsProperties {
    val Text = SemanticsPropertyKey<Any?>("Text")
    val EditableText = SemanticsPropertyKey<Any?>("EditableText")
    val Password = SemanticsPropertyKey<Unit>("Password")
    val ContentDescription = SemanticsPropertyKey<Any?>("ContentDescription")
}

fun SemanticsOwner.getAllSemanticsNodes(mergingEnabled: Boolean): List<SemanticsNode> =
    throw UnsupportedOperationException("no Compose UI in this build")
