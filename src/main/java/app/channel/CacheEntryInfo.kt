/*
 * An upload's progress as AppMessageCodec carries it under tag 0x81: the bytes sent, the file's
 * size, the time in ms, the device's address and the file's path.
 */
package app.channel

class CacheEntryInfo(val current: Long, val total: Long, val timestamp: Long, val device: String, val path: String) {
    fun toList(): List<Any?> = listOf(current, total, timestamp, device, path)
}
