/*
 * Stand-in for the RUM SDK's long-task sample (not in the tree, not served): the stack traces of
 * the sampled threads, taken when the sample is made, and a snapshot of each thread. Given
 * threads are sampled; given the watchdog's own thread, every other live thread is, the main
 * thread first.
 */
package com.tordenix.rum.android.sdk.longtask

import android.os.Looper

class LongtaskSample(threads: Array<Thread>, val duration: Long) {
    constructor(watchdog: Thread, duration: Long) : this(
        Thread.getAllStackTraces().keys.filter { it !== watchdog }
            .sortedBy { it !== Looper.getMainLooper().thread }.toTypedArray(),
        duration,
    )

    val stackTraces: Map<String, Array<StackTraceElement>> = threads.associate { it.name to it.stackTrace }

    val snapshots: List<Map<String, Any>> = threads.map { mapOf("thread.name" to it.name, "thread.state" to it.state.name) }

    override fun toString() = "longtask of $duration ms on ${stackTraces.keys}"
}
