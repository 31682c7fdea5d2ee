/*
 * Stand-in for the media player library's metrics listener (media3-exoplayer, not on the class
 * path): the static hooks that app.codec.DispatchRunnable kinds 18 to 22 call.
 */
package androidx.media3.exoplayer.analytics

import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent

/**
 * Each of the five static hooks takes the listener and one platform media metrics event or metrics
 * record and throws UnsupportedOperationException, where the library's listener reports such
 * events to its platform playback session.
 */
abstract class MediaMetricsListener {
    companion object {
        @JvmStatic
        fun a(listener: MediaMetricsListener, event: PlaybackErrorEvent): Any? =
            throw UnsupportedOperationException("no media player library in this build")

        @JvmStatic
        fun b(listener: MediaMetricsListener, metrics: PlaybackMetrics): Any? =
            throw UnsupportedOperationException("no media player library in this build")

        @JvmStatic
        fun c(listener: MediaMetricsListener, event: NetworkEvent): Any? =
            throw UnsupportedOperationException("no media player library in this build")

        @JvmStatic
        fun d(listener: MediaMetricsListener, event: TrackChangeEvent): Any? =
            throw UnsupportedOperationException("no media player library in this build")

        @JvmStatic
        fun e(listener: MediaMetricsListener, event: PlaybackStateEvent): Any? =
            throw UnsupportedOperationException("no media player library in this build")
    }
}
