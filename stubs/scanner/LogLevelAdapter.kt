/*
 * Stand-in for a renamed runnable (not in the tree) that androidx.camera.core.impl.utils.b_2 kind
 * 21 posts with kind 4: it hands the converted RGBA bytes to the image callback.
 */
package scanner

import bridge.ImageCallback

class LogLevelAdapter(private val kind: Int, private val callback: Any?, private val value: Any?) : Runnable {
    override fun run() = (callback as ImageCallback).onImage(value as ByteArray)
}
