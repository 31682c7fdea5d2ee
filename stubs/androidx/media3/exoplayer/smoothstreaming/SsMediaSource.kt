/*
 * Stand-in for the media player library's smooth-streaming source (not on the class path): the
 * static hook that app.codec.TaskDispatcher kind 15 calls.
 */
package androidx.media3.exoplayer.smoothstreaming

abstract class SsMediaSource {
    companion object {
        @JvmStatic
        fun a(source: SsMediaSource): Any? =
            throw UnsupportedOperationException("no media player library in this build")
    }
}
