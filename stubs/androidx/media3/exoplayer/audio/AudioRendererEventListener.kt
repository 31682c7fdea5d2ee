/*
 * Stand-in for the media player's audio renderer event dispatcher (media3-exoplayer, not in this
 * build): the renamed static hooks that androidx.camera.camera2.impl.f kind 3 and
 * androidx.camera.core.impl.utils.b_2 kind 7 post, and the audio output's hook of b_2 kind 8. They
 * throw.
 */
package androidx.media3.exoplayer.audio

interface AudioRendererEventListener {
    abstract class EventDispatcher {
        companion object {
            @JvmStatic
            fun k(dispatcher: EventDispatcher, value: Int): Unit = throw UnsupportedOperationException("no media player in this build")

            @JvmStatic
            fun i(dispatcher: EventDispatcher, format: androidx.media3.common.Format, evaluation: androidx.media3.exoplayer.DecoderReuseEvaluation?): Unit =
                throw UnsupportedOperationException("no media player in this build")
        }
    }
}

object AudioTrackAudioOutput {
    @JvmStatic
    fun a(track: android.media.AudioTrack, handler: android.os.Handler, listeners: androidx.media3.common.util.ListenerSet<*>): Unit =
        throw UnsupportedOperationException("no media player in this build")
}
