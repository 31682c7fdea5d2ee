/*
 * One Opus decoding session of OpusDecoderChannel on the platform's MediaCodec decoder, through
 * OpusDecoder: create builds the stream's OpusHead header (the channel count and the input sample
 * rate, no pre-skip) and starts the decoder, whose output is 48 kHz 16-bit PCM. Each decode needs
 * the frame's integrity evidence first: verify checks the frame's CRC-32C and
 * acceptExplicitNonIntegrity takes it without one; the evidence covers that one decode. reset
 * starts a fresh decoder on the same header, and dispose closes it.
 */
package app.audio

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.CRC32C

class AndroidOpusDecoder private constructor(
    val headerPacket: ByteArray,
    val channels: Int,
) {
    var decoder = OpusDecoder(headerPacket, channels)
    var frameAccepted = false

    fun verify(payload: ByteArray, crc32c: Int) {
        val actual = CRC32C().apply { update(payload) }.value.toInt()
        frameAccepted = actual == crc32c
        if (!frameAccepted) throw FrameIntegrityException("crc32c mismatch: expected $crc32c, got $actual")
    }

    fun acceptExplicitNonIntegrity() {
        frameAccepted = true
    }

    /// Decodes one Opus packet into PCM. MediaCodec's decoder takes neither an application mode
    /// nor a packet loss figure, so both are left to the stream itself.
    fun decode(payload: ByteArray, application: String, packetLoss: Int): ByteArray {
        if (!frameAccepted) throw FrameIntegrityException("decode requires integrity evidence")
        frameAccepted = false
        return decoder.decodeAll(listOf(payload))
    }

    fun reset() {
        decoder.close()
        decoder = OpusDecoder(headerPacket, channels)
    }

    /// Closes the decoder; false when it was already closed.
    fun dispose(): Boolean {
        val open = !decoder.closed
        decoder.close()
        return open
    }

    companion object {
        fun create(sampleRate: Int, channels: Int): AndroidOpusDecoder {
            // OpusHead: magic, version 1, channels, pre-skip, input sample rate, output gain,
            // channel mapping family 0.
            val header = ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN)
                .put("OpusHead".toByteArray(Charsets.US_ASCII))
                .put(1)
                .put(channels.toByte())
                .putShort(0)
                .putInt(sampleRate)
                .putShort(0)
                .put(0)
            return AndroidOpusDecoder(header.array(), channels)
        }
    }
}
