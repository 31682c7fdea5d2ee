/*
 * Filters log output by the configured logging level, and optionally by a LogThrottler, before
 * handing a message to Log. Each logger first calls logLevelAccepts. The throttled variants then
 * also ask the throttler. Only when every check passes is the lambda run and its string passed on,
 * so rejected calls never build a message.
 */
package com.mapbox.common

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
internal object LogEx {

    // A level configured for the tag wins; otherwise the global level applies.
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    inline fun logLevelAccepts(
        level: LoggingLevel,
        tag: String?,
    ): Boolean {
        // A null tag skips the per-tag lookup and goes straight to the global level.
        val currentLevel = tag?.let {
            LogConfiguration.getLoggingLevel(it)
        } ?: LogConfiguration.getLoggingLevel()

        // A null level means output is disabled; otherwise a message passes when its level is at
        // or beyond the configured one in LoggingLevel's ordering.
        return currentLevel != null && currentLevel <= level
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    inline fun logD(tag: String? = null, lazyMsg: () -> String) {
        if (logLevelAccepts(LoggingLevel.DEBUG, tag)) {
            Log.debug(lazyMsg(), tag)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    inline fun logW(tag: String? = null, lazyMsg: () -> String) {
        if (logLevelAccepts(LoggingLevel.WARNING, tag)) {
            Log.warning(lazyMsg(), tag)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    inline fun logI(tag: String? = null, lazyMsg: () -> String) {
        if (logLevelAccepts(LoggingLevel.INFO, tag)) {
            Log.info(lazyMsg(), tag)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    inline fun logE(tag: String? = null, lazyMsg: () -> String) {
        if (logLevelAccepts(LoggingLevel.ERROR, tag)) {
            Log.error(lazyMsg(), tag)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    inline fun logD(throttler: LogThrottler, tag: String? = null, lazyMsg: () -> String) {
        // The && short-circuits, so onLog runs only for messages the level lets through, and the
        // throttler never sees filtered calls; the same order holds in every throttled variant
        // below.
        if (logLevelAccepts(LoggingLevel.DEBUG, tag) && throttler.onLog()) {
            Log.debug(lazyMsg(), tag)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    inline fun logW(throttler: LogThrottler, tag: String? = null, lazyMsg: () -> String) {
        if (logLevelAccepts(LoggingLevel.WARNING, tag) && throttler.onLog()) {
            Log.warning(lazyMsg(), tag)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    inline fun logI(throttler: LogThrottler, tag: String? = null, lazyMsg: () -> String) {
        if (logLevelAccepts(LoggingLevel.INFO, tag) && throttler.onLog()) {
            Log.info(lazyMsg(), tag)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    inline fun logE(throttler: LogThrottler, tag: String? = null, lazyMsg: () -> String) {
        if (logLevelAccepts(LoggingLevel.ERROR, tag) && throttler.onLog()) {
            Log.error(lazyMsg(), tag)
        }
    }
}
