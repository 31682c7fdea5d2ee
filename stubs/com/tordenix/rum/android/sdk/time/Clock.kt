/*
 * Stand-in for the RUM SDK's clock (not in the tree, not served), the one clock for the names its
 * files use: wall time in nanoseconds that only moves forward (now, nowNanos), elapsed real time
 * in nanoseconds, and wall time in milliseconds.
 */
package com.tordenix.rum.android.sdk.time

import android.os.SystemClock

object Clock {
    private val startWallNanos = System.currentTimeMillis() * 1_000_000
    private val startNanos = System.nanoTime()

    @JvmStatic fun now(): Long = startWallNanos + (System.nanoTime() - startNanos)

    @JvmStatic fun nowNanos(): Long = now()

    @JvmStatic fun elapsedNanos(): Long = SystemClock.elapsedRealtimeNanos()

    @JvmStatic fun currentTime(): Long = System.currentTimeMillis()
}
