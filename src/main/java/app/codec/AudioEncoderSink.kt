/*
 * Takes audio byte chunks between start and stop and stamps each one with a presentation time
 * taken from the count of frames already written. start adds the format as a track and starts the
 * muxer, write is ignored until then, and stop stops the muxer; repeating start or stop does
 * nothing.
 */
package app.codec

import android.media.MediaCodec
import android.media.MediaFormat
import android.system.ErrnoException
import app.config.EncoderConfig
import app.muxer.TrackMuxer
import app.output.TrackSink
import app.util.MuxerFactory
import java.io.IOException
import java.nio.ByteBuffer

/**
 * An [AudioEncoder] that hands raw audio samples to a [TrackMuxer], which either writes them itself
 * or returns bytes that are posted to the stream of the [TrackSink].
 *
 * @param output The [TrackSink] whose stream receives the bytes returned by the muxer.
 */
class AudioEncoderSink @Throws(IOException::class) constructor(
    config: EncoderConfig,
    muxerFactory: MuxerFactory,
    val format: MediaFormat,
    val output: TrackSink,
) : AudioEncoder {

    val muxer: TrackMuxer = muxerFactory.createMuxer(config.trackId)

    val bufferInfo = MediaCodec.BufferInfo()
    var trackIndex = -1
    /**
     * Counts whole frames, not bytes, so timestamps follow elapsed audio time.
     */
    var samplesWritten = 0L
    val frameSizeBytes = format.getInteger("x-frame-size-in-bytes")
    val sampleRate = format.getInteger("sample-rate")
    var started: Boolean = false

    @Throws(ErrnoException::class, IOException::class)
    override fun write(bytes: ByteArray) {
        if (started.not()) {
            return
        }

        val buffer = ByteBuffer.wrap(bytes)
        // Integer division: with 4-byte frames a 4096-byte chunk is 1024 samples, and a trailing
        // partial frame is not counted.
        val samples = buffer.remaining() / frameSizeBytes
        bufferInfo.offset = buffer.position()
        bufferInfo.size = buffer.limit()
        // Uses the count from before this chunk, so the first chunk starts at 0; at 48000 Hz after
        // 24000 samples it gives 24000 × 1000000 / 48000 = 500000 µs, and multiplying first keeps
        // precision in Long arithmetic.
        bufferInfo.presentationTimeUs = samplesWritten * 1_000_000L / sampleRate
        if (muxer.isStreaming()) {
            val data = muxer.encodeSample(trackIndex, buffer, bufferInfo)
            val stream = output.bridge.stream
            stream.handler.post(com.selnodex.internal.crossplatform.ui.d_2(15, stream, data))
        } else {
            muxer.writeSampleData(trackIndex, buffer, bufferInfo)
        }
        samplesWritten += samples
    }

    override fun start() {
        if (started) {
            return
        }
        trackIndex = muxer.addTrack(format)
        muxer.start()
        // Set last, so a failing addTrack or muxer start leaves the sink unstarted and writes
        // still ignored.
        started = true
    }

    override fun stop() {
        if (started) {
            started = false
            muxer.stop()
        }
    }
}
