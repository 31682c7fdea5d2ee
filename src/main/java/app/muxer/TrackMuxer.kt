/*
 * Takes an encoder's track and writes its samples: to a file, or, for a streaming muxer, into
 * framed chunks that the caller posts to the stream. addTrack answers the track index that the
 * writes pass back.
 */
package app.muxer

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer

interface TrackMuxer {
    fun addTrack(format: MediaFormat): Int

    fun start()

    fun stop()

    fun isStreaming(): Boolean

    /** Whether the codec's configuration buffer stays out of the output. */
    fun skipsCodecConfig(): Boolean

    fun writeSampleData(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo)

    /** The sample framed as the stream carries it. */
    fun encodeSample(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo): ByteArray
}
