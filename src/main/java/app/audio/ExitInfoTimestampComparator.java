/*
 * Orders ApplicationExitInfo records by their getTimestamp value and passes the two longs to
 * compareValues for the comparison.
 */
package app.audio;

import android.app.ApplicationExitInfo;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class ExitInfoTimestampComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((ApplicationExitInfo) first).getTimestamp(), ((ApplicationExitInfo) second).getTimestamp());
    }
}
