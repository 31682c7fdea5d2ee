/*
 * The app's playback bridge as ActionRunnable kind 7 (which imported it as bridge.FlutterBridge) and
 * StreamCheckAction's default kind use it: whether it is active and playing, its generation, the
 * handler its progress loop runs on, and the update that loop makes; androidx.camera.core.impl.utils.b_2
 * kinds 20 and 21 post their replies to its handler and read its set of pending calls. Nothing in
 * the tree creates one.
 */
package app.bridge

import android.os.Handler

abstract class FlutterBridge(@JvmField val handler: Handler) {
    @JvmField
    var active = false

    @JvmField
    var playing = false

    @JvmField
    var generation = 0

    abstract fun update()

    companion object {
        @JvmField
        val pendingSet = LinkedHashSet<Any?>()
    }
}
