/*
 * Makes the muxer for a recording's output target: ADTS frames to a file or a stream for AAC, raw
 * samples to a file otherwise.
 */
package app.util

import app.muxer.AdtsMuxer
import app.muxer.RawMuxer
import app.muxer.TrackMuxer
import media.config.AudioConfig
import media.output.FileTarget
import media.output.OutputTarget
import media.output.StreamConfig

class MuxerFactory(private val target: OutputTarget, private val config: AudioConfig, private val aacProfile: Int) {
    fun createMuxer(trackId: Int): TrackMuxer = when (target) {
        is FileTarget ->
            if (target.adts) AdtsMuxer(target.path, config.sampleRateHz, config.channelCount, aacProfile) else RawMuxer(target.path)
        is StreamConfig -> AdtsMuxer(null, target.sampleRate, target.channelCount, target.aacProfile)
    }
}
