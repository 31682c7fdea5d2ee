/*
 * Wraps a native plan buffer and adds run or turn metrics to it in place through
 * Ski25NativeBuilders.
 */
package com.aldavio.ski25

import java.nio.ByteBuffer
import java.nio.ByteOrder

class Ski25PlanBuilder internal constructor(private val storage: ByteBuffer) {
    /**
     * Each call writes into the same storage and returns this builder, so calls chain, and because
     * build returns a view sharing that storage, metrics added later also show in buffers built
     * earlier.
     */
    fun runMetric(id: String, version: String = "1.0.0"): Ski25PlanBuilder =
        apply { Ski25NativeBuilders.add(storage, id, version, false) }

    fun turnMetric(id: String, version: String = "1.0.0"): Ski25PlanBuilder =
        apply { Ski25NativeBuilders.add(storage, id, version, true) }

    /** Returns a little-endian duplicate view of the plan storage. */
    fun build(): ByteBuffer = storage.duplicate().order(ByteOrder.LITTLE_ENDIAN)
}
