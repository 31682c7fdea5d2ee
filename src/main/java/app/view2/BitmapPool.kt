/*
 * Keeps at most one spare bitmap for reuse across frames and hands buffers out as leases. obtain
 * reuses or reshapes the spare only when no lease is outstanding, and it records the new lease's
 * id. BitmapLease.release later reads active, pendingLease, generation and noRgb565 under this
 * object's lock to decide the buffer's fate. clear turns active off, so obtain returns null and
 * every release recycles until active is set again.
 */
package app.view2

import android.graphics.Bitmap

/**
 * Owns PixelCopy bitmaps. While active, at most one [BitmapLease] is tracked as outstanding;
 * when it is released its buffer is kept as the spare and reused for the next frame.
 *
 * If a frame is obtained while another lease is still outstanding, the newcomer gets a fresh
 * buffer; its release is not the outstanding lease, so it recycles instead of replacing the
 * spare.
 *
 * [clear] forgets the outstanding lease, so a lease obtained before it recycles its buffer on
 * release instead of returning it to the pool.
 */
internal class BitmapPool {
    /** The idle buffer ready for reuse. */
    var spare: Bitmap? = null

    /** True while buffers may be handed out and reused. */
    var active = false

    /**
     * Id of the outstanding lease. A released lease returns its buffer only when this id and
     * [generation] still match its own.
     */
    var pendingLease: Long? = null
    /**
     * Source of lease ids; it only grows under the lock, so ids are unique within a pool.
     */
    private var leaseCount = 0L
    var generation = 0L

    /** When set, RGB_565 is served as ARGB_8888 and RGB_565 buffers are not reused. */
    var noRgb565 = false

    /**
     * Returns a [BitmapLease] owning the buffer for a frame if the pool is active, or null
     * otherwise. The pool tracks the outstanding lease and decides on release whether its
     * buffer is reused.
     *
     * @param width The output width of the frame.
     * @param height The output height of the frame.
     * @param requestedConfig The bitmap configuration for the frame.
     */
    @Synchronized
    fun obtain(width: Int, height: Int, requestedConfig: Bitmap.Config): BitmapLease? {
        if (!active) return null
        // RGB_565 is not allowed; fall back to ARGB_8888
        val resolvedConfig = if (noRgb565 && requestedConfig == Bitmap.Config.RGB_565)
            Bitmap.Config.ARGB_8888 else requestedConfig
        // While another lease is outstanding, allocate a fresh buffer instead of reusing the spare.
        val canRecycle = pendingLease == null
        val buffer = if (canRecycle) {
            reuseBitmap(width, height, resolvedConfig)
        } else {
            Bitmap.createBitmap(width, height, resolvedConfig)
        }
        val leaseId = ++leaseCount
        if (canRecycle) {
            pendingLease = leaseId
        }
        return BitmapLease(this, buffer, generation, leaseId)
    }

    /** Recycle any idle buffer and forget the outstanding lease — hard release. */
    @Synchronized
    fun clear() {
        // Already inactive and empty, so there is nothing to recycle or forget.
        if (!active && spare == null && pendingLease == null) return
        active = false
        pendingLease = null
        spare?.recycle()
        spare = null
    }

    /**
     * Returns a writable buffer of the requested size/config, reusing the spare when possible.
     */
    private fun reuseBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        // Only the reuse path checks sizes here; the fresh-buffer path relies on
        // Bitmap.createBitmap, which also rejects sizes that are not positive.
        require(width > 0 && height > 0) { "PixelCopy bitmap dimensions must be positive" }
        // Take the spare, if any, out of the pool.
        val reusable = spare?.also { spare = null }
        // A spare that was recycled elsewhere cannot be reshaped, so a new buffer is created in
        // its place.
        if (reusable == null || reusable.isRecycled) return reusable?.recycle().run {
            Bitmap.createBitmap(width, height, config)
        }
        return try {
            if (reusable.width != width || reusable.height != height || reusable.config != config) {
                // reconfigure throws IllegalArgumentException when the existing allocation is too
                // small for the new size and config; the catch below then falls back to a fresh
                // buffer.
                reusable.reconfigure(width, height, config)
            }
            reusable.setHasAlpha(config == Bitmap.Config.ARGB_8888)
            reusable
        } catch (_: IllegalArgumentException) {
            reusable.recycle()
            Bitmap.createBitmap(width, height, config)
        }
    }
}
