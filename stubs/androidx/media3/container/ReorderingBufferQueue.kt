/*
 * Stand-in for the media container library's reordering queue (media3-container, not in this
 * build): its output consumer, which app.callbacks.CallbackForwarder implements.
 */
package androidx.media3.container

import androidx.media3.common.util.ParsableByteArray

abstract class ReorderingBufferQueue {
    fun interface OutputConsumer {
        fun consume(presentationTimeUs: Long, buffer: ParsableByteArray)
    }
}
