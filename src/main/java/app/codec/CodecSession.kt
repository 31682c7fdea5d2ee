/*
 * An AudioEncoder on an asynchronous MediaCodec encoder. TaskDispatcher kind 0 builds the codec on
 * the session's looper, and CodecCallbackAdapter brings its callbacks there: free input buffers
 * take the written bytes in order, stamped by how many bytes came before, and the output goes to
 * the muxer once its track exists. stop asks for the end through DispatchRunnable kind 1, and
 * waits until the end-of-stream output has been written (finish) or the session failed.
 */
package app.codec

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Looper
import app.handler.AsyncHandler
import app.muxer.TrackMuxer
import app.output.TrackSink
import app.util.MuxerFactory
import media.config.AudioConfig
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Semaphore

class CodecSession(
    val config: AudioConfig,
    val format: MediaFormat,
    val codecName: String,
    val muxerFactory: MuxerFactory,
    val filter: TrackSink,
    val looper: Looper,
    private val onError: (Exception) -> Unit,
) : AudioEncoder {
    private val handler = AsyncHandler.createAsyncHandler(looper)
    // Made with the session: a configuration the muxer refuses fails before recording starts.
    val muxer: TrackMuxer = muxerFactory.createMuxer(config.trackId)
    var bytesPerMicrosecond = 0f
    var codec: MediaCodec? = null
    var sink: TrackMuxer? = null
    var trackIndex = -1
    var firstInputBufferIndex = -1
    var semaphore: Semaphore? = null
    val listeners = ArrayList<RecordingListener>()

    @Volatile
    var closed = false

    // Touched on the looper only, but pending, which the recording thread fills.
    private val freeInputs = ArrayDeque<Int>()
    private val pending = ConcurrentLinkedQueue<ByteArray>()
    private var headOffset = 0
    private var queuedBytes = 0L
    private var endQueued = false

    override fun start() {
        handler.post(TaskDispatcher(this, 0))
    }

    override fun write(bytes: ByteArray) {
        pending.add(bytes)
        handler.post { feed() }
    }

    override fun stop() {
        val done = Semaphore(0)
        handler.post(DispatchRunnable(1, this, done))
        handler.post { feed() }
        done.acquire()
    }

    fun markInputBufferAvailable() {
        freeInputs.addLast(firstInputBufferIndex)
        feed()
    }

    fun drain() = feed()

    /** The end-of-stream output is written: the track ends, the codec goes, stop returns. */
    fun finish() {
        sink?.stop()
        codec?.stop()
        codec?.release()
        codec = null
        closed = true
        listeners.forEach { it.onFinished() }
        semaphore?.release()
    }

    fun handleError(e: Exception) {
        if (closed) return
        closed = true
        codec?.release()
        codec = null
        onError(e)
        semaphore?.release()
    }

    /** Moves the written bytes into free input buffers, then the end of input once stop asked for it. */
    private fun feed() {
        val codec = codec
        if (closed || codec == null) {
            if (closed) semaphore?.release()
            return
        }
        try {
            while (freeInputs.isNotEmpty()) {
                val chunk = pending.peek()
                val presentationUs = (queuedBytes / bytesPerMicrosecond).toLong()
                if (chunk == null) {
                    if (semaphore != null && !endQueued) {
                        codec.queueInputBuffer(freeInputs.removeFirst(), 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        endQueued = true
                    }
                    return
                }
                val index = freeInputs.removeFirst()
                val input = codec.getInputBuffer(index)!!
                input.clear()
                val size = minOf(chunk.size - headOffset, input.remaining())
                input.put(chunk, headOffset, size)
                codec.queueInputBuffer(index, 0, size, presentationUs, 0)
                queuedBytes += size
                headOffset += size
                if (headOffset == chunk.size) {
                    pending.poll()
                    headOffset = 0
                }
            }
        } catch (e: Exception) {
            handleError(e)
        }
    }
}
