/*
 * Stand-in for the media player's DRM session event dispatcher (media3-exoplayer, not in this
 * build): the renamed static hooks that androidx.camera.core.impl.utils.b_2 kinds 9 and 10 post.
 * They throw.
 */
package androidx.media3.exoplayer.drm

class KeyRequestInfo

interface DrmSessionEventListener {
    abstract class EventDispatcher {
        companion object {
            @JvmStatic
            fun d(dispatcher: EventDispatcher, listener: DrmSessionEventListener, error: Exception): Unit =
                throw UnsupportedOperationException("no media player in this build")

            @JvmStatic
            fun f(dispatcher: EventDispatcher, listener: DrmSessionEventListener, info: KeyRequestInfo): Unit =
                throw UnsupportedOperationException("no media player in this build")
        }
    }
}
