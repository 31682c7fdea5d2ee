/*
 * Keeps, per process id, the offset between the analytics clock and the system clock that the
 * process measured, so a later scan dates a crash of that process by its own offset. Entries are
 * stored oldest first as "pid:offset" pairs separated by ';' in the native crash preferences; a
 * new record for a pid replaces its earlier one, and only the newest MAX_ENTRIES are kept.
 */
package nativecrash

import android.content.Context
import android.content.SharedPreferences
import app.util.getCrashPreferences

internal class ClockOffsetStore(context: Context) {
    private val prefs: SharedPreferences = context.getCrashPreferences()

    fun record(pid: Int, offsetMillis: Long) {
        synchronized(LOCK) {
            val kept = offsets().filter { it.first != pid }.takeLast(MAX_ENTRIES - 1) + (pid to offsetMillis)
            prefs.edit().putString(KEY, kept.joinToString(";") { "${it.first}:${it.second}" }).commit()
        }
    }

    /** The stored (pid, offset) pairs, oldest first; malformed pairs are skipped. */
    fun offsets(): List<Pair<Int, Long>> =
        prefs.getString(KEY, null).orEmpty().split(';').mapNotNull { pair ->
            val parts = pair.split(':')
            val pid = parts.getOrNull(0)?.toIntOrNull()
            val offset = parts.getOrNull(1)?.toLongOrNull()
            if (pid == null || offset == null) null else pid to offset
        }

    private companion object {
        val LOCK = Any()
        const val KEY = "clockOffsets"
        const val MAX_ENTRIES = 16
    }
}
