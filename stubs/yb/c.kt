/*
 * Stand-in for the device-management library's response (a renamed internal, not served): what a
 * response callback is handed, and its expected-length read, which PushHelper's packet buffer calls
 * on a message's first packet: over BLE the 8-byte header's big-endian length at bytes 2 and 3
 * plus the header.
 */
package yb

import java.io.IOException

open class c {
    companion object {
        @JvmStatic
        fun b(scheme: lb.e, data: ByteArray): Int {
            if (data.size < 8) {
                throw IOException("packet shorter than the header")
            }
            return 8 + ((data[2].toInt() and 0xff) shl 8 or (data[3].toInt() and 0xff))
        }
    }
}
