/*
 * Base of the encoders' format providers: the codec's MIME type, whether its output starts with a
 * codec configuration buffer, the MediaFormat for a configuration, and the output target for a
 * path (null for a stream).
 */
package app.util

import android.media.MediaFormat
import media.output.OutputTarget

abstract class FormatProvider<T> {
    abstract val mimeType: String
    abstract val hasCodecConfig: Boolean

    open fun setSampleRate(format: MediaFormat, sampleRate: Int) {
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate)
    }

    open fun setChannelCount(format: MediaFormat, channelCount: Int) {
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount)
    }

    abstract fun createStream(path: String?): OutputTarget

    abstract fun createMediaFormat(command: T): MediaFormat
}
