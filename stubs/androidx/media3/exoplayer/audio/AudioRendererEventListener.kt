/*
 * Stand-in for the media player's audio renderer event dispatcher (media3-exoplayer, not in this
 * build): the renamed static hook that androidx.camera.camera2.impl.f kind 3 posts. It throws.
 */
package androidx.media3.exoplayer.audio

interface AudioRendererEventListener {
    abstract class EventDispatcher {
        companion object {
            @JvmStatic
            fun k(dispatcher: EventDispatcher, value: Int): Unit = throw UnsupportedOperationException("no media player in this build")
        }
    }
}
