/*
 * Stand-in for the media library's audio manager helper (not in the served media3-common 1.4.1):
 * the static hook that app.codec.DispatchRunnable kind 17 calls.
 */
package androidx.media3.common.audio

import android.content.Context
import androidx.media3.common.util.ConditionVariable

abstract class AudioManagerCompat {
    companion object {
        @JvmStatic
        fun a(context: Context, condition: ConditionVariable): Any? =
            throw UnsupportedOperationException("no media player in this build")
    }
}
