/*
 * Stand-ins for the device-management library's download callbacks and error codes (renamed
 * internals of a BLE library that is not served) that codec.WrappedSink implements and reads.
 */
package download

import messages.DownloadCallback
import ub.c

interface DownloadListener {
    fun onRetryEvent(event: c)

    fun onDownloadChunk(callback: DownloadCallback)
}

object ErrorCodes {
    /** The text for a device's error code. */
    fun describe(rc: Int): String = "the device answered error code $rc"
}
