/*
 * Wraps one acquired native event, identified by a handle, and copies its header, payload and
 * typed decodes into caller-supplied direct buffers through JNI calls, in the manner of
 * Ski25RunResult. Every accessor first gets the handle from handle(), which fails once the event
 * is closed; close() releases the native event at most once.
 */
package com.aldavio.ski25

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The event frees the handle it is given in close; the internal constructor keeps creation inside
 * the module.
 */
class Ski25Event internal constructor(nativeHandle: Long) : AutoCloseable {

    /**
     * Volatile so other threads see the 0 that close stores; the closed flag, not this value,
     * decides whether the event is open.
     */
    @Volatile
    private var nativeHandle: Long = nativeHandle

    /**
     * Set once by compareAndSet, so a repeated or concurrent close calls nativeDestroy a single
     * time.
     */
    private val closed = AtomicBoolean(false)

    /**
     * require throws IllegalArgumentException for a heap buffer; the little-endian order is set on
     * the caller's own buffer and stays set after the call returns.
     */
    private fun direct(buffer: ByteBuffer): ByteBuffer {
        require(buffer.isDirect)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        return buffer
    }

    private fun handle(): Long {
        check(closed.get().not())
        return nativeHandle
    }

    /**
     * The handle is copied and the field zeroed before nativeDestroy runs, so later reads of
     * nativeHandle see 0 rather than the freed handle.
     */
    override fun close() {
        if (closed.compareAndSet(false, true)) {
            val handle = nativeHandle
            nativeHandle = 0L
            nativeDestroy(handle)
        }
    }

    /**
     * Arguments are evaluated left to right, so handle() runs before direct(out): a closed event
     * throws IllegalStateException even for a heap buffer. Every single-buffer accessor below
     * follows this order.
     */
    fun header(out: ByteBuffer): Int = nativeHeader(handle(), direct(out))

    /**
     * Here direct runs before handle(), so a heap buffer throws IllegalArgumentException even on a
     * closed event; a null buffer skips the check and reaches native code as null.
     */
    fun copyPayload(buffer: ByteBuffer?, sizes: LongArray): Int {
        buffer?.let { direct(it) }
        return nativeCopyPayload(handle(), buffer, sizes)
    }

    fun metricsEnvelope(out: ByteBuffer): Int = nativeMetricsEnvelope(handle(), direct(out))

    /**
     * capacity is passed beside the buffer rather than taken from it; a null buffer again skips
     * the direct check.
     */
    fun copyMetricHeaders(buffer: ByteBuffer?, capacity: Int, counts: LongArray): Int {
        buffer?.let { direct(it) }
        return nativeCopyMetricHeaders(handle(), buffer, capacity, counts)
    }

    fun copyMetricPayload(row: Int, buffer: ByteBuffer?, sizes: LongArray): Int {
        buffer?.let { direct(it) }
        return nativeCopyMetricPayload(handle(), row, buffer, sizes)
    }

    fun decodeFall(out: ByteBuffer): Int = nativeDecodeFall(handle(), direct(out))

    fun decodeHistoricalFall(out: ByteBuffer): Int = nativeDecodeHistoricalFall(handle(), direct(out))

    fun decodeFallDiagnosticsV3(out: ByteBuffer): Int = nativeDecodeFallDiagnosticsV3(handle(), direct(out))

    fun decodeLifecycle(out: ByteBuffer): Int = nativeDecodeLifecycle(handle(), direct(out))

    fun decodeMetricsCircuit(out: ByteBuffer): Int = nativeDecodeMetricsCircuit(handle(), direct(out))

    fun decodeRunFinalized(out: ByteBuffer): Int = nativeDecodeRunFinalized(handle(), direct(out))

    fun decodeRunStarted(out: ByteBuffer): Int = nativeDecodeRunStarted(handle(), direct(out))

    fun decodeTurn(out: ByteBuffer): Int = nativeDecodeTurn(handle(), direct(out))

    /**
     * Checks run in this order: base, then optional, then handle(), then header; each nullable
     * buffer goes with its own count, and a null one is passed on unchecked.
     */
    fun decodePlanApplied(
        header: ByteBuffer,
        base: ByteBuffer?,
        baseCount: Int,
        optional: ByteBuffer?,
        optionalCount: Int,
        counts: LongArray,
    ): Int {
        base?.let { direct(it) }
        optional?.let { direct(it) }
        return nativeDecodePlanApplied(handle(), direct(header), base, baseCount, optional, optionalCount, counts)
    }

    private external fun nativeDestroy(handle: Long)
    /**
     * Each native call returns an Int straight to the caller; this class neither reads nor checks
     * it.
     */
    private external fun nativeHeader(handle: Long, out: ByteBuffer): Int
    private external fun nativeCopyPayload(handle: Long, buffer: ByteBuffer?, sizes: LongArray): Int
    private external fun nativeMetricsEnvelope(handle: Long, out: ByteBuffer): Int
    private external fun nativeCopyMetricHeaders(handle: Long, buffer: ByteBuffer?, capacity: Int, counts: LongArray): Int
    private external fun nativeCopyMetricPayload(handle: Long, row: Int, buffer: ByteBuffer?, sizes: LongArray): Int
    private external fun nativeDecodeFall(handle: Long, out: ByteBuffer): Int
    private external fun nativeDecodeHistoricalFall(handle: Long, out: ByteBuffer): Int
    private external fun nativeDecodeFallDiagnosticsV3(handle: Long, out: ByteBuffer): Int
    private external fun nativeDecodeLifecycle(handle: Long, out: ByteBuffer): Int
    private external fun nativeDecodeMetricsCircuit(handle: Long, out: ByteBuffer): Int
    private external fun nativeDecodeRunFinalized(handle: Long, out: ByteBuffer): Int
    private external fun nativeDecodeRunStarted(handle: Long, out: ByteBuffer): Int
    private external fun nativeDecodeTurn(handle: Long, out: ByteBuffer): Int
    private external fun nativeDecodePlanApplied(
        handle: Long,
        header: ByteBuffer,
        base: ByteBuffer?,
        baseCount: Int,
        optional: ByteBuffer?,
        optionalCount: Int,
        counts: LongArray,
    ): Int
}
