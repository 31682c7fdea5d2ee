/*
 * Stand-ins for the map SDK's common logging (not served) that LogEx filters by: the levels in
 * order, the configured global and per-tag levels (a null global level: no output), the log
 * itself, which writes to Android's log, and a throttler's contract.
 */
package com.mapbox.common

enum class LoggingLevel { DEBUG, INFO, WARNING, ERROR }

object LogConfiguration {
    private var level: LoggingLevel? = LoggingLevel.INFO
    private val tagLevels = HashMap<String, LoggingLevel>()

    @JvmStatic
    fun getLoggingLevel(): LoggingLevel? = level

    @JvmStatic
    fun getLoggingLevel(tag: String): LoggingLevel? = tagLevels[tag]

    @JvmStatic
    fun setLoggingLevel(level: LoggingLevel?) {
        this.level = level
    }

    @JvmStatic
    fun setLoggingLevel(tag: String, level: LoggingLevel) {
        tagLevels[tag] = level
    }
}

object Log {
    private const val TAG = "Mapbox"

    @JvmStatic
    fun debug(message: String, tag: String?) {
        android.util.Log.d(tag ?: TAG, message)
    }

    @JvmStatic
    fun info(message: String, tag: String?) {
        android.util.Log.i(tag ?: TAG, message)
    }

    @JvmStatic
    fun warning(message: String, tag: String?) {
        android.util.Log.w(tag ?: TAG, message)
    }

    @JvmStatic
    fun error(message: String, tag: String?) {
        android.util.Log.e(tag ?: TAG, message)
    }
}

interface LogThrottler {
    fun onLog(): Boolean
}
