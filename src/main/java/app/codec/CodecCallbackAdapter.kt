/*
 * Bridges an asynchronous MediaCodec encoder to a CodecSession; the codec calls back on the
 * session's looper thread, and each callback either updates session fields or routes output to
 * session.sink. onOutputFormatChanged has to run before samples reach the sink, because it sets
 * session.trackIndex, which every later write passes along.
 */
package app.codec

import android.media.MediaCodec
import android.media.MediaFormat

/**
 * Forwards a [MediaCodec.Callback] to the given [CodecSession].
 *
 * It forwards the following:
 * * The index of an available input buffer is handed to the session instance.
 * * An available output buffer is written by the session's muxer, or encoded by it and posted to
 * the stream of the session's output.
 * * A changed output format adds a track to the session's muxer and starts it.
 * * An error of the MediaCodec is handed to the session instance.
 *
 * @property session The [CodecSession] that receives the callbacks of the MediaCodec.
 */
class CodecCallbackAdapter(
    val session: CodecSession
) : MediaCodec.Callback() {

    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
        // Each call overwrites the field, so it holds the most recently reported index, not a
        // queue of indices.
        session.firstInputBufferIndex = index
        session.markInputBufferAvailable()
    }

    override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
        try {
            val sink = session.sink
            // Empty buffers, and buffers that arrive before the sink exists, are not written but
            // are still released below.
            if (sink != null && info.size != 0) {
                val isConfig = (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0
                // Codec-config buffers are dropped only for sinks whose skipsCodecConfig returns
                // true; all other buffers pass through.
                if (!sink.skipsCodecConfig() || !isConfig) {
                    val outputBuffer = codec.getOutputBuffer(index)
                    if (outputBuffer != null) {
                        if (sink.isStreaming()) {
                            val filter = session.filter
                            val header = sink.encodeSample(session.trackIndex, outputBuffer, info)
                            val stream = filter.bridge.stream
                            stream.handler.post(com.selnodex.internal.crossplatform.ui.d_2(15, stream, header))
                        } else {
                            sink.writeSampleData(session.trackIndex, outputBuffer, info)
                        }
                    }
                }
            }
            // Released without rendering because the encoder has no output surface; releasing
            // hands the buffer back to the codec for reuse.
            codec.releaseOutputBuffer(index, false)
            // finish runs only after the end-of-stream buffer itself has been released.
            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                session.finish()
            }
        } catch (t: Exception) {
            session.handleError(t)
        }
    }

    override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
        session.handleError(e)
    }

    override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
        // The track index becomes -1 when no sink is present.
        session.trackIndex = session.sink?.addTrack(format) ?: -1
        session.sink?.start()
        format.toString()
    }
}
