/*
 * Records opt-out periods for one project token in the crash SharedPreferences. startOptOut stores
 * an open start time under a token-specific key. endOptOut turns that start into an interval,
 * prepends it to a ';'-separated list of start:end pairs, and removes the start key. Both writers
 * hold the shared companion LOCK and commit synchronously, throwing IllegalStateException if the
 * commit fails. Calling endOptOut with no stored start writes nothing.
 */
package nativecrash

import android.content.Context
import android.content.SharedPreferences

import optout.OptOutInterval

import app.util.getCrashPreferences

import kotlin.math.max
import kotlin.math.min

internal class OptOutStore(context: Context, projectToken: String) {
    internal companion object {
        /**
         * One lock is shared by every instance, so stores for different tokens also wait on each
         * other.
         */
        internal val LOCK: Any = Any()

        internal fun keysWithPrefix(
            prefix: String,
            map: Map<String, *>,
        ): ArrayList<String> =
            ArrayList<String>().also { range ->
                for (key: String in map.keys) {
                    // The prefix match is case-sensitive, and keys are added in the map's
                    // iteration order.
                    if (key.startsWith(prefix, ignoreCase = false)) {
                        range.add(key)
                    }
                }
            }

        // Intervals are stored as "start:end" pairs separated by ';'; malformed pairs are skipped.
        internal fun parseIntervals(raw: String?): List<OptOutInterval> {
            if (raw == null) {
                return emptyList()
            }

            val range: ArrayList<OptOutInterval> = ArrayList()
            for (segment: String in raw.split(';')) {
                val parts: List<String> = segment.split(':')
                val from: Long? = parts.getOrNull(0)?.toLongOrNull()
                val to: Long? = parts.getOrNull(1)?.toLongOrNull()
                if (from == null || to == null) {
                    continue
                }

                range.add(OptOutInterval(from, to))
            }
            return range
        }

        // Above 32 entries, the two leading intervals are folded into one appended at the end.
        private fun mergeIntervals(range: List<OptOutInterval>): List<OptOutInterval> {
            // For example, with 33 entries where the first two are 5:9 and 2:7, those two become
            // 2:9 at the end, leaving 32 entries.
            if (range.size <= 32) {
                return range
            }

            val a: OptOutInterval = range[0]
            val b: OptOutInterval = range[1]
            return range.drop(2) + listOf(OptOutInterval(min(a.start, b.start), max(a.end, b.end)))
        }
    }

    internal val prefs: SharedPreferences = context.getCrashPreferences()

    private val optOutSinceKey: String = "optOutSince:$projectToken"

    private val optOutIntervalsKey: String = "optOutIntervals:$projectToken"

    /** Opens an opt-out at now, unless one is already open. */
    public fun startOptOut(now: Long) {
        synchronized(LOCK) {
            if (prefs.contains(optOutSinceKey)) return
            if (!prefs.edit().putLong(optOutSinceKey, now).commit()) {
                error("the native crash preferences could not be written")
            }
        }
    }

    public fun endOptOut(now: Long) {
        synchronized(LOCK) {
            // Any stored start, including 0, counts as an open opt-out. If the key is absent, the
            // method returns without writing.
            val since: Long = (if (prefs.contains(optOutSinceKey)) prefs.getLong(optOutSinceKey, 0L) else null) ?: return
            // min and max order the bounds, so a clock that moved backwards, with since 100 and
            // now 90, still gives 90:100.
            val interval: OptOutInterval = OptOutInterval(min(since, now), max(since, now))
            val intervals: List<OptOutInterval> = parseIntervals(prefs.getString(optOutIntervalsKey, null))

            // Because the new interval is prepended, once the list passes 32 entries the merge
            // folds it with the next stored entry and moves the result to the end.
            val stored: List<OptOutInterval> = mergeIntervals(listOf(interval) + intervals)
            // The new list and the removal of the start key go through one editor commit, so both
            // changes are written together.
            if (!prefs.edit()
                    .putString(optOutIntervalsKey, stored.joinToString(";") { "${it.start}:${it.end}" })
                    .remove(optOutSinceKey)
                    .commit()
            ) {
                error("the native crash preferences could not be written")
            }
        }
    }
}
