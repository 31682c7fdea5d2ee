/*
 * The elapsed-time clock that MonotonicClockHolder picks: mode 0 for SystemClock's nanosecond
 * clock, mode 1 for its millisecond clock.
 */
package app.util2;

public final class ClockSource {
    public final int mode;

    public ClockSource(int mode) {
        this.mode = mode;
    }
}
