/*
 * Stand-ins for the media extractors' subtitle cues and extractor (media3-extractor, not in this
 * build): the static hook that app.callbacks.CallbackForwarder mode 14 hands cues to. It throws.
 */
package androidx.media3.extractor.text

class CuesWithTiming

abstract class SubtitleExtractor {
    companion object {
        @JvmStatic
        fun a(extractor: SubtitleExtractor, cues: CuesWithTiming): Unit =
            throw UnsupportedOperationException("no media extractor in this build")
    }
}
