/*
 * Orders objects of several unrelated types by a key chosen through kind, with one branch per kind
 * inside a single compare. Each branch casts both arguments to its own type, so a comparator of
 * one kind must only see that type or compare throws ClassCastException. Kinds 0 and 1 give the
 * same order, and any kind above 7 falls to the ActivityTransition ordering.
 */
package app.sorting

import android.app.ApplicationExitInfo
import app.items.SortedItem
import app.ui.UrlEntry
import app.util.UrlMarkers
import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.location.ActivityTransition
import java.io.File

class KeyComparator(val kind: Int) : Comparator<Any> {

    override fun compare(left: Any, right: Any): Int {
        return when (kind) {
            0 -> (left as Scope).scopeUri.compareTo((right as Scope).scopeUri)
            1 -> (left as Scope).scopeUri.compareTo((right as Scope).scopeUri)
            // Ascending by timestamp, so the oldest exit record comes first.
            2 -> compareValues((left as ApplicationExitInfo).getTimestamp(), (right as ApplicationExitInfo).getTimestamp())
            3 -> {
                // Sorts by descending rank, so plain entries (rank 0) come first
                val rightEntry = right as UrlEntry
                // The first matching test sets the rank. For example, a marked right entry (rank
                // -4) against a plain left entry (rank 0) gives compareValues(-4, 0) < 0, so the
                // plain left entry sorts first.
                val rank1 = when {
                    rightEntry.url == "https://www.mapbox.com/telemetry/" -> -1
                    rightEntry.url == "geofencing_url_marker" -> -2
                    rightEntry.url == "https://www.mapbox.com/legal/privacy#product-privacy-policy/" -> -3
                    UrlMarkers.isMarked(rightEntry) -> -4
                    else -> 0
                }
                val leftEntry = left as UrlEntry
                val rank2 = when {
                    leftEntry.url == "https://www.mapbox.com/telemetry/" -> -1
                    leftEntry.url == "geofencing_url_marker" -> -2
                    leftEntry.url == "https://www.mapbox.com/legal/privacy#product-privacy-policy/" -> -3
                    UrlMarkers.isMarked(leftEntry) -> -4
                    else -> 0
                }
                compareValues(rank1, rank2)
            }
            4 -> compareValues((left as SortedItem).outputValue, (right as SortedItem).outputValue)
            5 -> {
                // Each String value is parsed as a long, and a null parse result counts as 0.
                // Right is compared against left, which gives a descending order: values "12" and
                // one that parses to null become 12 and 0, so "12" comes first.
                val rightValue = ((right as Map.Entry<*, *>).value as String).toLongOrNull() ?: 0L
                val leftValue = ((left as Map.Entry<*, *>).value as String).toLongOrNull() ?: 0L
                compareValues(rightValue, leftValue)
            }
            // Ascending by modification time; File.lastModified returns 0 for a missing file,
            // which puts it first.
            6 -> compareValues((left as File).lastModified(), (right as File).lastModified())
            7 -> {
                val rightFeature = right as Feature
                val leftFeature = left as Feature
                // The name decides first; the version is only consulted to break a tie.
                if (!leftFeature.name.equals(rightFeature.name)) {
                    leftFeature.name.compareTo(rightFeature.name)
                } else {
                    java.lang.Long.compare(leftFeature.version, rightFeature.version)
                }
            }
            else -> {
                val transition1 = left as ActivityTransition
                val transition2 = right as ActivityTransition
                Preconditions.checkNotNull(transition1)
                Preconditions.checkNotNull(transition2)
                // Ascending by activity type, then by transition type; equal ones compare as 0.
                if (transition1.activityType != transition2.activityType) {
                    if (transition1.activityType < transition2.activityType) -1 else 1
                } else {
                    if (transition1.transitionType == transition2.transitionType) {
                        0
                    } else if (transition1.transitionType < transition2.transitionType) {
                        -1
                    } else {
                        1
                    }
                }
            }
        }
    }

    /**
     * Shared comparators for kinds 0 and 7, so callers can reuse one instance.
     */
    companion object {
        val scopeOrder = KeyComparator(0)
        val featureOrder = KeyComparator(7)
    }
}
