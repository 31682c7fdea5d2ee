/*
 * Stand-in for the media player library's ads media source (not on the class path): the static
 * hook that app.codec.TaskDispatcher kind 16 calls.
 */
package androidx.media3.exoplayer.source.ads

abstract class AdsMediaSource {
    companion object {
        @JvmStatic
        fun d(source: AdsMediaSource): Any? =
            throw UnsupportedOperationException("no media player library in this build")
    }
}
