/*
 * Wraps an Android MediaCodec Opus decoder that turns batches of Opus packets into one contiguous
 * 16-bit PCM byte array at 48 kHz. The constructor configures and starts the codec. decodeAll then
 * feeds packets through queueInput and collects decoded bytes through drainOutput. finish sends
 * end of stream once, after which only close does anything. decodeAll, finish and close are
 * synchronized on the instance, while the flags closed and inputEnded and the counters
 * pendingInputs and nextPtsUs carry progress from one call to the next.
 */
package app.audio

import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaFormat
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 基于 [MediaCodec] 的 Opus 解码器，输出 48kHz 16bit PCM。
 *
 * `csd-0` 为构造时传入的头部包，`csd-1` / `csd-2` 为 64 位小端配置值。
 */
class OpusDecoder(
    headerPacket: ByteArray,
    val channelCount: Int,
) {
    val codec: MediaCodec =
        MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_OPUS)
    val bufferInfo = MediaCodec.BufferInfo()
    var closed: Boolean = false
    var inputEnded: Boolean = false
    /**
     * Counts queued data packets that have not yet been matched by a decoded output buffer;
     * decodeAll waits on this count after feeding its batch.
     */
    var pendingInputs: Int = 0
    /**
     * Presentation time for the next input buffer; it grows by 20,000 µs per data packet and is
     * never reset.
     */
    var nextPtsUs: Long = 0L

    init {
        val format = MediaFormat.createAudioFormat(
            MediaFormat.MIMETYPE_AUDIO_OPUS,
            48_000,
            channelCount,
        )
        format.setByteBuffer("csd-0", ByteBuffer.wrap(headerPacket))
        // Each 8-byte buffer is flipped after putLong so its position is 0 and its limit is 8,
        // letting the codec read the whole value; unflipped, the buffer would have no remaining
        // bytes.
        format.setByteBuffer(
            "csd-1",
            ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(0L).apply { flip() },
        )
        format.setByteBuffer(
            "csd-2",
            ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(80_000_000L).apply { flip() },
        )
        // If configure or start throws, the codec is released before rethrowing, so a failed
        // constructor does not leave a live codec behind.
        try {
            codec.configure(format, null, null, 0)
            codec.start()
        } catch (e: Throwable) {
            codec.release()
            throw e
        }
    }

    /**
     * 解码一批 Opus 包，返回拼接起来的 16bit PCM 字节。
     * 喂完输入后最多再等待 30ms 把已入队的包取回。
     */
    @Synchronized
    fun decodeAll(audioPages: List<ByteArray>): ByteArray {
        // After finish has queued end of stream the codec accepts no more data, so decoding is
        // refused exactly as it is after close.
        if (closed || inputEnded) throw IllegalStateException("decoder closed")
        val out = ByteArrayOutputStream()
        for (audio in audioPages) {
            if (audio.isEmpty()) continue
            queueInput(audio, flags = 0, out)
            // Drains without waiting after every packet, so output buffers go back to the codec
            // promptly and input slots keep freeing up.
            while (drainOutput(out, timeoutUs = 0L) == OpusDrainResult.OUTPUT) {}
        }
        // Waits at most 30 ms for outstanding outputs, polling in 2 ms steps. Output still
        // undecoded at the deadline stays in the codec and is collected by a later decodeAll or
        // finish.
        val deadline = System.nanoTime() + 30_000_000L
        while (pendingInputs > 0 && System.nanoTime() < deadline) {
            drainOutput(out, timeoutUs = 2_000L)
        }
        return out.toByteArray()
    }

    /**
     * Takes at most one result from the codec. A format change is validated and reported as OUTPUT
     * so callers keep looping. Negative indices such as try-again-later become NONE. A real buffer
     * is copied into out, released, and reported as END_OF_STREAM if flagged, otherwise OUTPUT.
     */
    fun drainOutput(out: ByteArrayOutputStream, timeoutUs: Long): OpusDrainResult {
        val index = codec.dequeueOutputBuffer(bufferInfo, timeoutUs)
        when {
            index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                val outputFormat = codec.outputFormat
                val sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                val channels = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                // When the output format omits the PCM encoding key, 16-bit PCM is assumed.
                val encoding = if (outputFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                    outputFormat.getInteger(MediaFormat.KEY_PCM_ENCODING)
                } else {
                    AudioFormat.ENCODING_PCM_16BIT
                }
                // Any format other than 48 kHz, the configured channel count and 16-bit PCM
                // throws, because callers concatenate the bytes as exactly that layout.
                if (sampleRate != 48_000 ||
                    channels != channelCount ||
                    encoding != AudioFormat.ENCODING_PCM_16BIT
                ) {
                    throw IllegalStateException(
                        "unexpected opus output format: rate=$sampleRate channels=$channels encoding=$encoding",
                    )
                }
                return OpusDrainResult.OUTPUT
            }
            index < 0 -> return OpusDrainResult.NONE
            else -> {
                val buffer = codec.getOutputBuffer(index)
                if (buffer != null && bufferInfo.size > 0) {
                    val chunk = ByteArray(bufferInfo.size)
                    // Copies only the valid region from offset to offset plus size, not the whole
                    // buffer.
                    buffer.position(bufferInfo.offset)
                    buffer.get(chunk, 0, bufferInfo.size)
                    out.write(chunk)
                }
                codec.releaseOutputBuffer(index, false)
                val isEos = (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                // Each non-EOS output buffer counts off one pending input; the check keeps the
                // counter from going below zero.
                if (!isEos && pendingInputs > 0) pendingInputs--
                return if (isEos) OpusDrainResult.END_OF_STREAM else OpusDrainResult.OUTPUT
            }
        }
    }

    @Synchronized
    fun finish(): ByteArray {
        // A second finish, or finish after close, returns an empty array without touching the
        // codec.
        if (closed || inputEnded) return ByteArray(0)
        val out = ByteArrayOutputStream()
        // End of stream is sent as an empty buffer, and inputEnded is set right after, so any
        // later decodeAll call is refused.
        queueInput(ByteArray(0), flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM, out)
        inputEnded = true
        // Waits up to 200 ms for the output flagged end of stream, collecting remaining PCM along
        // the way.
        val deadline = System.nanoTime() + 200_000_000L
        while (System.nanoTime() < deadline) {
            if (drainOutput(out, timeoutUs = 2_000L) == OpusDrainResult.END_OF_STREAM) break
        }
        return out.toByteArray()
    }

    /**
     * Polls for a free input slot every 2 ms, copies the payload in and queues it at nextPtsUs.
     * While no slot is free, it drains ready output into out to make room, and it throws once 200
     * ms pass without a slot.
     */
    fun queueInput(payload: ByteArray, flags: Int, out: ByteArrayOutputStream) {
        val deadline = System.nanoTime() + 200_000_000L
        while (true) {
            val index = codec.dequeueInputBuffer(2_000L)
            if (index >= 0) {
                val buffer = codec.getInputBuffer(index)
                    ?: throw IllegalStateException("opus input buffer unavailable")
                buffer.clear()
                buffer.put(payload)
                codec.queueInputBuffer(index, 0, payload.size, nextPtsUs, flags)
                if (flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0) {
                    // 每包 20ms 占位，仅用于 PTS 单调递增，最终 PCM 是按输出序列拼起来的
                    nextPtsUs += 20_000L
                    pendingInputs++
                }
                return
            }
            // 输入端目前没空位时尝试从输出抽一段出来腾挪
            while (drainOutput(out, timeoutUs = 0L) == OpusDrainResult.OUTPUT) {}
            if (System.nanoTime() >= deadline) {
                throw IllegalStateException("opus decoder input stalled")
            }
        }
    }

    @Synchronized
    fun close() {
        // close only acts once; an IllegalStateException from stop is ignored so that release
        // always runs.
        if (closed) return
        closed = true
        try {
            codec.stop()
        } catch (_: IllegalStateException) {
        }
        codec.release()
    }
}
