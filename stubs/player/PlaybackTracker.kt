/*
 * Stand-in for a media plug-in's progress tracker (renamed, not served) that ActionRunnable kind 17
 * polls.
 */
package player

import android.os.Handler
import androidx.media3.common.Player

interface PlaybackTracker {
    val player: Player
    val lastBufferedPosition: Long
    val handler: Handler

    fun updateProgress()
}
