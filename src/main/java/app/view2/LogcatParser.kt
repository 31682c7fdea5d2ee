/*
 * Reads one line of `logcat -v epoch` output, as LogcatCollector asks for it:
 * "<seconds>.<millis> <pid> <tid> <priority> <tag>: <message>". The priority letter becomes the
 * console level (F, A and E error, W warn, I info, others debug); a line of another shape gives
 * null.
 */
package app.view2

import java.util.Calendar

internal class LogcatParser {
    class Record(val level: String, val tag: String?, val message: String?, val time: Calendar?)

    fun parse(line: String): Record? {
        val match = LINE.matchEntire(line) ?: return null
        val (seconds, millis, priority, tag, message) = match.destructured
        val time = Calendar.getInstance().apply { timeInMillis = seconds.toLong() * 1000 + millis.toLong() }
        val level = when (priority) {
            "F", "A", "E" -> "error"
            "W" -> "warn"
            "I" -> "info"
            else -> "debug"
        }
        return Record(level, tag, message, time)
    }

    companion object {
        private val LINE = Regex("""\s*(\d+)\.(\d{3})\s+\d+\s+\d+\s+([VDIWEFA])\s+(.*?)\s*: ?(.*)""")
    }
}
