/*
 * Builds the MediaFormat for AAC encoding from an AudioConfig and remembers the sample rate,
 * channel count and AAC profile it applied, so createStream can describe a raw stream without
 * reading a format back. These cached fields are the state the methods share, so createMediaFormat
 * or the two setters must run before createStream asks for a stream target.
 */
package media.aac

import android.media.MediaCodecInfo
import android.media.MediaFormat
import app.util.FormatProvider
import media.config.AudioConfig
import media.config.AudioMode
import media.output.FileTarget
import media.output.OutputTarget
import media.output.StreamConfig

/**
 * AAC format provider.
 */
public class AacFormatProvider : FormatProvider<AudioConfig>() {

    override val mimeType: String = MediaFormat.MIMETYPE_AUDIO_AAC
    override val hasCodecConfig: Boolean = false

    // Actual properties of initialized mux. We can cache used values instead of creating a new
    // format to extract them.
    private var sampleRate: Int = 0
    private var channelCount: Int = 0
    private var aacProfile: Int = 0

    /**
     * This and setChannelCount keep the cached fields in step with the values the base class
     * writes into the format.
     */
    override fun setSampleRate(format: MediaFormat, sampleRate: Int) {
        super.setSampleRate(format, sampleRate)
        this.sampleRate = sampleRate
    }

    override fun setChannelCount(format: MediaFormat, channelCount: Int) {
        super.setChannelCount(format, channelCount)
        this.channelCount = channelCount
    }

    override fun createStream(path: String?): OutputTarget {
        return if (path != null) {
            FileTarget(0, path, true)
        } else {
            // Only AAC-LC can be streamed. Before createMediaFormat has run, aacProfile is still
            // 0, which is not AACObjectLC, so this branch throws.
            if (aacProfile != MediaCodecInfo.CodecProfileLevel.AACObjectLC) {
                throw IllegalArgumentException("Stream is not supported.")
            }
            StreamConfig(
                sampleRate,
                channelCount,
                aacProfile
            )
        }
    }

    override fun createMediaFormat(command: AudioConfig): MediaFormat = MediaFormat().apply {
        setString(MediaFormat.KEY_MIME, mimeType)
        setInteger(MediaFormat.KEY_SAMPLE_RATE, command.sampleRateHz)
        setInteger(MediaFormat.KEY_CHANNEL_COUNT, command.channelCount)
        setInteger(MediaFormat.KEY_BIT_RATE, command.actualBitRate)
        // The profile key is written only for the three AAC modes, and the matching profile
        // constant is read back into aacProfile below.
        when (command.mode) {
            AudioMode.AacLc ->
                setInteger(
                    MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC
                )

            AudioMode.AacEld ->
                setInteger(
                    MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectELD
                )

            AudioMode.AacHe ->
                setInteger(
                    MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectHE
                )

            else -> Unit
        }
        // Reading back the values just written makes the cache match the format exactly. For
        // AacLc, aacProfile becomes AACObjectLC, which allows streaming; another mode sets no
        // profile, and aacProfile becomes 0.
        sampleRate = getInteger(MediaFormat.KEY_SAMPLE_RATE)
        channelCount = getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        aacProfile = getInteger(MediaFormat.KEY_AAC_PROFILE, 0)
    }
}
