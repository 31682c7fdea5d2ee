/*
 * Bytes sent under a channel and a name, as AppMessageCodec carries them under tag 0x84 and
 * androidx.camera.camera2.impl.ActionRunnable kind 23 pushes them.
 */
package app.channel

class BinaryPayload(val channel: String, val name: String, val bytes: ByteArray) {
    fun toList(): List<Any?> = listOf(channel, name, bytes)
}
