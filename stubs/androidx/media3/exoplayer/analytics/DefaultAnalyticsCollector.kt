/*
 * Stand-in for the media player library's analytics collector (media3-exoplayer: only
 * media3-common is on the class path, and the hook is a lambda body under a shrunk name that no
 * served build holds): the static hook that app.codec.TaskDispatcher kind 14 calls.
 */
package androidx.media3.exoplayer.analytics

abstract class DefaultAnalyticsCollector {
    companion object {
        @JvmStatic
        fun R(collector: DefaultAnalyticsCollector): Any? =
            throw UnsupportedOperationException("no media player library in this build")
    }
}
