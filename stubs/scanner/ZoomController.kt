/*
 * Stand-ins for a barcode scanner's zoom controller and zoom reasons (renamed internals, not
 * served) that ActionRunnable kind 6 resets.
 */
package scanner

import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean

interface ZoomController {
    val lock: Any
    val state: Int
    val closed: AtomicBoolean
    val resetTask: Future<*>?
    val zoomRatio: Float
    val options: Options

    fun elapsed(): Long

    fun setZoom(ratio: Float, reason: ZoomReason, callback: Any?)

    interface Options {
        val resetDelay: Long
    }

    interface Logger {
        fun debug(message: String)
    }

    companion object {
        @JvmField
        val LOG: Logger = object : Logger {
            override fun debug(message: String) {
                android.util.Log.d("ZoomController", message)
            }
        }
    }
}

enum class ZoomReason {
    SCANNER_AUTO_ZOOM_AUTO_RESET,
}
