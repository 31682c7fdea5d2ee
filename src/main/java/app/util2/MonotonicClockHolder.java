/*
 * Picks a ClockSource once, at class initialization, by probing which elapsed-time clock
 * SystemClock supports.
 */
package app.util2;

import android.os.SystemClock;

public abstract class MonotonicClockHolder {
    public static final ClockSource CLOCK;

    // Uses mode 0 when the nanosecond clock is available, mode 1 otherwise.
    static {
        ClockSource source;
        try {
            // The probe's result is discarded; any Throwable, such as NoSuchMethodError, selects
            // the millisecond fallback.
            SystemClock.elapsedRealtimeNanos();
            source = new ClockSource(0);
        } catch (Throwable throwable) {
            SystemClock.elapsedRealtime();
            source = new ClockSource(1);
        }
        CLOCK = source;
    }
}
