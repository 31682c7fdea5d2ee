/*
 * Stand-in for the media player's video renderer event dispatcher (media3-exoplayer, not in this
 * build): the renamed static hook that androidx.camera.camera2.impl.h kind 2 posts. It throws.
 */
package androidx.media3.exoplayer.video

interface VideoRendererEventListener {
    abstract class EventDispatcher {
        companion object {
            @JvmStatic
            fun j(dispatcher: EventDispatcher, output: Any?, time: Long): Unit = throw UnsupportedOperationException("no media player in this build")
        }
    }
}
