/*
 * Stand-in for a renamed runnable (not in the tree) that androidx.camera.core.impl.utils.b_2 kind
 * 20 posts with kind 1: it runs the reply it wraps.
 */
package androidx.compose.ui

class a_2(private val block: () -> Any?, private val kind: Int) : Runnable {
    override fun run() {
        block()
    }
}
