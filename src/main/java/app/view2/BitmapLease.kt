/*
 * Holds one buffer handed out by BitmapPool.obtain. On the first release it decides, under the
 * pool's lock, whether the buffer becomes the pool's spare or is recycled.
 */
package app.view2

import android.graphics.Bitmap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A bitmap checked out from a [BitmapPool]; it is handed back only through [release].
 */
internal class BitmapLease(
    private val owner: BitmapPool,
    val bitmap: Bitmap,
    private val generation: Long,
    private val leaseId: Long,
) {
    private val released = AtomicBoolean(false)

    /** Returns the buffer to the pool or recycles it. Only the first call has any effect. */
    fun release() {
        // Later or racing calls return here, so this lease never stores or recycles its buffer
        // twice.
        if (!released.compareAndSet(false, true)) return
        synchronized(owner) {
            // A lease returns its buffer to the pool only if it is still the outstanding one of
            // the pool's current generation. A stale lease recycles its own buffer, so it never
            // brings back a buffer the pool has already forgotten.
            val isCurrentLease = generation == owner.generation &&
                owner.pendingLease == leaseId
            if (isCurrentLease) owner.pendingLease = null
            // Even the current lease recycles its buffer when the pool is inactive, or when
            // noRgb565 is set and the buffer is RGB_565.
            val reusable = owner.active && isCurrentLease &&
                (!owner.noRgb565 || bitmap.config != Bitmap.Config.RGB_565)
            if (reusable) {
                owner.spare = bitmap
            } else {
                bitmap.recycle()
            }
        }
    }
}
