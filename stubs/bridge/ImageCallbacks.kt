/*
 * Stand-ins for the playback bridge's image callback and its failure runnable (renamed internals,
 * not in the tree) that androidx.camera.core.impl.utils.b_2 kind 21 posts to: the callback gets a
 * frame's RGBA bytes, or null where the conversion failed.
 */
package bridge

fun interface ImageCallback {
    fun onImage(rgba: ByteArray?)
}

class CallbackRunnable(private val callback: ImageCallback, private val kind: Int) : Runnable {
    override fun run() = callback.onImage(null)
}
