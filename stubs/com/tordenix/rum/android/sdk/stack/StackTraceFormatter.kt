/*
 * Stand-in for the RUM SDK's stack formatter (not in the tree, not served): each thread's name,
 * then its frames, one line each.
 */
package com.tordenix.rum.android.sdk.stack

object StackTraceFormatter {
    @JvmStatic
    fun format(stackTraces: Map<String, Array<StackTraceElement>>): String =
        stackTraces.entries.joinToString("") { (name, frames) -> "\"$name\"\n" + frames.joinToString("") { "\tat $it\n" } }
}
