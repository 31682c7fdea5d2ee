/*
 * Stand-ins for the media player library's preload manager and preload error (media3-exoplayer:
 * the served 1.4.1 holds neither these hooks nor PreloadException): the static hooks that
 * androidx.camera.camera2.impl.ActionRunnable kinds 7 and 8 report a preload error through. No
 * preload manager is in this build.
 */
package androidx.media3.exoplayer.source.preload

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.source.MediaSource
import s5.PreloadListener

abstract class BasePreloadManager<T> {
    companion object {
        @JvmStatic
        fun i(manager: BasePreloadManager<*>, item: MediaItem, listener: PreloadListener, error: PreloadException): Unit =
            throw UnsupportedOperationException("no preload manager in this build")

        @JvmStatic
        fun j(manager: BasePreloadManager<*>, source: MediaSource, listener: PreloadListener, error: PreloadException): Unit =
            throw UnsupportedOperationException("no preload manager in this build")
    }
}

class PreloadException(message: String?) : Exception(message)
