/*
 * Exposes boot-relative time, which includes deep sleep and ignores wall-clock changes, as a
 * shared function value.
 */
package app.network

import android.os.SystemClock

/**
 * Supplies [SystemClock.elapsedRealtime].
 */
class ElapsedRealtimeClock : () -> Long {
    override fun invoke(): Long = SystemClock.elapsedRealtime()

    companion object {
        @JvmField
        val instance: ElapsedRealtimeClock = ElapsedRealtimeClock()
    }
}
