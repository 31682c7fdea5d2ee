/*
 * Stand-in for the device-management library's download response (a renamed internal of a BLE
 * library that is not served) that codec.WrappedSink reads: the device's result code, the chunk's
 * offset and bytes, and the file's length.
 */
package results

import messages.DownloadCallback

class DownloadResult(val rc: Int, val off: Int, val len: Int, val data: ByteArray) : DownloadCallback
