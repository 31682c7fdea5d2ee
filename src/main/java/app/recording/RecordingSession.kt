/*
 * One recording to a file: its audio configuration, the listener of its state and errors, and
 * what the recording loop (DispatchRunnable's recording kind, run on the recording's own thread)
 * asks of it: the encoder for the configuration with its MediaFormat, whether to go on, the pause
 * flag and lock, and the release of the recorder and encoder at the end. AAC modes encode on the
 * device's MediaCodec encoder for the MIME type on the session's codec thread into an ADTS file;
 * 16-bit PCM goes straight into a raw file through AudioEncoderSink.
 */
package app.recording

import android.media.AudioFormat
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.HandlerThread
import app.audio.AudioRecorder
import app.audio.RecorderState
import app.codec.AudioEncoder
import app.codec.AudioEncoderSink
import app.codec.CodecSession
import app.output.TrackSink
import app.util.MuxerFactory
import media.aac.AacFormatProvider
import media.config.AudioConfig
import media.config.AudioMode
import media.output.FileTarget
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean

class RecordingSession(val config: AudioConfig, val path: String, val callback: Callback, private val output: TrackSink) {
    interface Callback {
        val stateListener: StateListener

        fun onError(e: Exception)
    }

    fun interface StateListener {
        fun onStateChanged(state: RecorderState)
    }

    val paused = AtomicBoolean(false)
    val pauseLock = Semaphore(0)

    /** Told of a pause; pausing is offered for every mode. */
    val pauseCallback: StateListener? = callback.stateListener

    @Volatile
    var activeRecorder: AudioRecorder? = null

    @Volatile
    private var running = true
    private val codecThread = HandlerThread("AudioEncoder").apply { start() }

    fun encoderProvider(): RecordingSession = this

    /** The encoder for the configuration, and the MediaFormat the microphone records in. */
    fun createEncoder(config: AudioConfig, session: RecordingSession): Pair<AudioEncoder, MediaFormat> {
        if (config.mode == AudioMode.Pcm16bit) {
            val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, config.sampleRateHz, config.channelCount)
            format.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT)
            format.setInteger("x-frame-size-in-bytes", 2 * config.channelCount)
            val muxers = MuxerFactory(FileTarget(config.trackId, session.path, false), config, 0)
            return AudioEncoderSink(config, muxers, format, output) to format
        }
        val provider = AacFormatProvider()
        val format = provider.createMediaFormat(config)
        val codecName = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos
            .firstOrNull { it.isEncoder && it.supportedTypes.any { type -> type.equals(provider.mimeType, true) } }?.name
            ?: throw IllegalStateException("no ${provider.mimeType} encoder on this device")
        val profile = if (format.containsKey(MediaFormat.KEY_AAC_PROFILE)) format.getInteger(MediaFormat.KEY_AAC_PROFILE) else MediaCodecInfo.CodecProfileLevel.AACObjectLC
        val muxers = MuxerFactory(provider.createStream(session.path), config, profile)
        return CodecSession(config, format, codecName, muxers, output, codecThread.looper, callback::onError) to format
    }

    fun isRunning(): Boolean = running

    fun notifyStarted() = callback.stateListener.onStateChanged(RecorderState.RECORD)

    fun pause() = paused.set(true)

    fun resume() {
        if (paused.getAndSet(false)) {
            pauseLock.release()
            callback.stateListener.onStateChanged(RecorderState.RECORD)
        }
    }

    /** Ends the loop after its current read, waking it if it is paused. */
    fun stop() {
        running = false
        pauseLock.release()
    }

    fun release(recorder: AudioRecorder?, encoder: AudioEncoder?) {
        try {
            recorder?.audioRecord?.run {
                if (recordingState == android.media.AudioRecord.RECORDSTATE_RECORDING) stop()
                release()
            }
            encoder?.stop()
        } catch (e: Exception) {
            callback.onError(e)
        } finally {
            codecThread.quitSafely()
            callback.stateListener.onStateChanged(RecorderState.STOP)
        }
    }
}
