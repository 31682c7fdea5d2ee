/*
 * Stand-ins for the media extractors' seek converter and FLAC stream metadata (media3-extractor, not
 * in this build) that app.callbacks.CallbackForwarder implements and reads: a time in microseconds
 * answers the sample at that time, within the stream.
 */
package androidx.media3.extractor

abstract class BinarySearchSeeker {
    fun interface SeekTimestampConverter {
        fun timeUsToTargetTime(timeUs: Long): Long
    }
}

class FlacStreamMetadata(val sampleRate: Int, val totalSamples: Long) {
    fun getSampleNumber(timeUs: Long): Long = (timeUs * sampleRate / 1_000_000).coerceIn(0, maxOf(totalSamples - 1, 0))
}
