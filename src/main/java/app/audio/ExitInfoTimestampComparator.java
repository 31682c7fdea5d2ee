/*
 * Orders ApplicationExitInfo records by their getTimestamp value and passes the two longs to uc.b
 * for the comparison.
 */
package app.audio;

import android.app.ApplicationExitInfo;

import app.util.uc;

import java.util.Comparator;

public final class ExitInfoTimestampComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return uc.b(((ApplicationExitInfo) first).getTimestamp(), ((ApplicationExitInfo) second).getTimestamp());
    }
}
