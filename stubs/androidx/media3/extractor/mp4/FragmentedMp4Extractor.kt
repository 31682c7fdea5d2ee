/*
 * Stand-in for the media extractors' fragmented MP4 extractor (media3-extractor, not in this build;
 * the served one holds no such hook): the static hook that app.callbacks.CallbackForwarder hands
 * a sample to. It throws.
 */
package androidx.media3.extractor.mp4

import androidx.media3.common.util.ParsableByteArray

abstract class FragmentedMp4Extractor {
    companion object {
        @JvmStatic
        fun c(extractor: FragmentedMp4Extractor, presentationTimeUs: Long, buffer: ParsableByteArray): Unit =
            throw UnsupportedOperationException("no media extractor in this build")
    }
}
