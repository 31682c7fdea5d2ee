/*
 * Stand-in for the UI toolkit's test root (Android Compose, not served): the semantics owner that
 * androidx.camera.camera2.impl.ActionRunnable kind 14 walks for replay masks.
 */
package androidx.compose.ui.node

import androidx.compose.ui.semantics.SemanticsOwner

interface RootForTest {
    val semanticsOwner: SemanticsOwner
}
