/*
 * Stand-in for the RUM SDK's error formatter (not in the tree, not served): a failure's stack
 * trace, and its type and message in one line.
 */
package com.tordenix.rum.android.sdk.util

import java.io.IOException

object ErrorFormatter {
    @JvmStatic
    fun buildStackTrace(error: Throwable): String = error.stackTraceToString()

    @JvmStatic
    fun describe(error: IOException): String = "${error.javaClass.simpleName}: ${error.message}"
}
