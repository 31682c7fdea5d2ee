/*
 * The microphone side of a recording: an AudioRecord on the microphone with the configuration's
 * sample rate and channels in 16-bit PCM, and reads of what it holds. Only mono and stereo are
 * recorded; another channel count is refused.
 */
package app.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaFormat
import android.media.MediaRecorder
import media.config.AudioConfig

class AudioRecorder(config: AudioConfig, format: MediaFormat) {
    private val channelMask = when (config.channelCount) {
        1 -> AudioFormat.CHANNEL_IN_MONO
        2 -> AudioFormat.CHANNEL_IN_STEREO
        else -> throw IllegalArgumentException("unsupported channel count ${config.channelCount}")
    }
    private val sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
    private val frameSize = 2 * config.channelCount
    private val buffer = ByteArray(
        maxOf(AudioRecord.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT), MIN_BUFFER)
            .let { (it + frameSize - 1) / frameSize * frameSize },
    )
    val audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT, buffer.size)

    /** The bytes that one read gives, empty when the microphone had none. */
    fun read(): ByteArray {
        val count = audioRecord.read(buffer, 0, buffer.size)
        return if (count <= 0) ByteArray(0) else buffer.copyOf(count)
    }

    private companion object {
        const val MIN_BUFFER = 4096
    }
}
