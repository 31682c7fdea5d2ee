/*
 * Where a recording's track goes: a file at a path (framed as ADTS for AAC, or raw), or a stream of
 * ADTS frames described by its sample rate, channel count and AAC profile.
 */
package media.output

sealed interface OutputTarget

class FileTarget(val trackId: Int, val path: String, val adts: Boolean) : OutputTarget

class StreamConfig(val sampleRate: Int, val channelCount: Int, val aacProfile: Int) : OutputTarget
