/*
 * Frames each AAC access unit with a 7-byte ADTS header (MPEG-4, no CRC) built from the sample
 * rate, channel count and AAC object type, and writes the frames to a file, or, with no path, hands
 * them back for a stream. The codec's configuration buffer is left out: ADTS headers carry it.
 */
package app.muxer

import android.media.MediaCodec
import android.media.MediaFormat
import java.io.FileOutputStream
import java.nio.ByteBuffer

class AdtsMuxer(private val path: String?, sampleRate: Int, private val channelCount: Int, private val aacProfile: Int) : TrackMuxer {
    private val frequencyIndex = FREQUENCIES.indexOf(sampleRate).also {
        require(it >= 0) { "ADTS has no sampling frequency index for $sampleRate Hz" }
    }
    // ADTS's two profile bits hold object types 1 to 4; HE-AAC (5) goes as its AAC-LC core.
    private val profileField = (if (aacProfile == 5) 1 else aacProfile - 1).also {
        require(it in 0..3) { "ADTS cannot carry AAC object type $aacProfile" }
    }
    private var output: FileOutputStream? = null

    override fun addTrack(format: MediaFormat): Int = 0

    override fun start() {
        if (path != null) output = FileOutputStream(path)
    }

    override fun stop() {
        output?.close()
        output = null
    }

    override fun isStreaming(): Boolean = path == null

    override fun skipsCodecConfig(): Boolean = true

    override fun writeSampleData(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        output!!.write(encodeSample(trackIndex, buffer, info))
    }

    override fun encodeSample(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo): ByteArray {
        val length = HEADER + info.size
        val frame = ByteArray(length)
        frame[0] = 0xFF.toByte()
        frame[1] = 0xF1.toByte()
        frame[2] = ((profileField shl 6) or (frequencyIndex shl 2) or (channelCount shr 2)).toByte()
        frame[3] = (((channelCount and 3) shl 6) or (length shr 11)).toByte()
        frame[4] = ((length shr 3) and 0xFF).toByte()
        frame[5] = (((length and 7) shl 5) or 0x1F).toByte()
        frame[6] = 0xFC.toByte()
        val sample = buffer.duplicate()
        sample.position(info.offset)
        sample.limit(info.offset + info.size)
        sample.get(frame, HEADER, info.size)
        return frame
    }

    private companion object {
        const val HEADER = 7
        val FREQUENCIES = listOf(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350)
    }
}
