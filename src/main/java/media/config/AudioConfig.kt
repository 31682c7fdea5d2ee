/*
 * A recording's audio configuration: the encoding mode, the sample rate and channel count that the
 * microphone records with, the encoder's bit rate, and the muxer track it goes to.
 */
package media.config

import app.config.EncoderConfig

enum class AudioMode {
    AacLc,
    AacEld,
    AacHe,
    Pcm16bit,
}

class AudioConfig(
    val mode: AudioMode,
    val sampleRateHz: Int,
    val channelCount: Int,
    val actualBitRate: Int,
    override val trackId: Int = 0,
) : EncoderConfig
