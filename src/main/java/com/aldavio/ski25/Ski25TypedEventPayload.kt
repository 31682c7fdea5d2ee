/*
 * Turns a Ski25Event into typed payloads: a decode call fills a fresh little-endian buffer, its
 * status goes through requireOk, and each field is read at a fixed byte offset. Fall payloads get
 * a second decode pass whose diagnostics are merged into a copy. The plan payload first queries
 * element counts and then sizes its vectors from them.
 */
package com.aldavio.ski25

import java.nio.ByteBuffer
import java.nio.ByteOrder

// Reads a NUL-terminated string from a fixed-size field; it must be non-empty and terminated.
private fun cText(buffer: ByteBuffer, offset: Int, capacity: Int): String {
    var length = 0
    while (length < capacity && buffer[offset + length] != 0.toByte()) length++
    require(length in 1 until capacity)
    return ByteArray(length) { buffer[offset + it] }.toString(Charsets.UTF_8)
}

/**
 * Absolute getters never move the position, so every offset below counts from the start of the
 * buffer.
 */
private fun nativeBuffer(size: Int): ByteBuffer =
    ByteBuffer.allocateDirect(size).order(ByteOrder.LITTLE_ENDIAN)

/**
 * Reads from offset+8 to offset+63, so the same reader serves offset 0 for a plain fall and offset
 * 8 for a historical one.
 */
private fun readFall(buffer: ByteBuffer, offset: Int): Ski25FallPayload =
    Ski25FallPayload(
        buffer.getLong(offset + 8),
        buffer.getLong(offset + 16),
        buffer.getLong(offset + 24),
        buffer.getLong(offset + 32),
        buffer.getInt(offset + 40),
        buffer.getInt(offset + 44),
        buffer.getInt(offset + 48),
        buffer.getInt(offset + 52),
        buffer.getFloat(offset + 56),
        buffer.getFloat(offset + 60),
    )

/**
 * Any nonzero status throws IllegalStateException carrying the code, including the -10 that the
 * plan query tolerates.
 */
private fun requireOk(status: Int) {
    check(status == 0) { "native event decode failed: $status" }
}

public fun Ski25Event.typedFall(): Ski25FallPayload {
    val b = nativeBuffer(64)
    requireOk(decodeFall(b))
    return withFallDiagnostics(readFall(b, 0))
}

public fun Ski25Event.typedHistoricalFall(): Ski25HistoricalFallPayload {
    val b = nativeBuffer(80)
    requireOk(decodeHistoricalFall(b))
    // The fall block spans bytes 8 to 71, and the trailing long at 72 fills the 80-byte buffer.
    return Ski25HistoricalFallPayload(withFallDiagnostics(readFall(b, 8)), b.getLong(72))
}

public fun Ski25Event.typedLifecycle(): Ski25LifecyclePayload {
    val b = nativeBuffer(56)
    requireOk(decodeLifecycle(b))
    // Bytes 12 to 15 are never read, the longs begin at 16, and the six ints fill 32 to 55.
    return Ski25LifecyclePayload(
        b.getInt(8),
        b.getLong(16),
        b.getLong(24),
        b.getInt(32),
        b.getInt(36),
        b.getInt(40),
        b.getInt(44),
        b.getInt(48),
        b.getInt(52),
    )
}

public fun Ski25Event.typedMetricsCircuit(): Ski25MetricsCircuitPayload {
    val b = nativeBuffer(64)
    requireOk(decodeMetricsCircuit(b))
    return Ski25MetricsCircuitPayload(
        b.getInt(8),
        b.getInt(12),
        b.getInt(16),
        b.getLong(24),
        b.getLong(32),
        b.getLong(40),
        b.getLong(48),
        b.getLong(56),
    )
}

public fun Ski25Event.typedPlanApplied(): Ski25PlanAppliedPayload {
    val header = nativeBuffer(72)
    val counts = LongArray(2)
    // First call only queries the element counts; -10 signals that buffers are still needed.
    val querySt = decodePlanApplied(header, null, 0, null, 0, counts)
    // Both statuses are accepted because this call only has to fill counts, and any other status
    // stops before the buffers are sized.
    check(querySt == Ski25Processor.STATUS_BUFFER_TOO_SMALL || querySt == 0) { "native plan query failed: $querySt" }
    val baseCount = counts[0].toInt()
    val optionalCount = counts[1].toInt()
    // The cap keeps each vector at most 16 * 88 = 1408 bytes, and a count of 0 gives a zero-length
    // buffer and an empty list.
    require(baseCount in 0..16 && optionalCount in 0..16)
    val base = nativeBuffer(baseCount * 88)
    val optional = nativeBuffer(optionalCount * 88)
    requireOk(decodePlanApplied(header, base, baseCount, optional, optionalCount, counts))
    fun refs(vector: ByteBuffer, count: Int): List<Ski25MetricRef> =
        List(count) { index ->
            val offset = index * 88
            // Each 88-byte element is a 64-byte text field followed by a 24-byte one, so with a
            // count of 3 the elements start at 0, 88 and 176.
            Ski25MetricRef(cText(vector, offset, 64), cText(vector, offset + 64, 24))
        }
    // Three longs fill bytes 8 to 31, the array copies bytes 32 to 63, and bytes 64 to 71 are not
    // read.
    return Ski25PlanAppliedPayload(
        header.getLong(8),
        header.getLong(16),
        header.getLong(24),
        ByteArray(32) { header[32 + it] },
        refs(base, baseCount),
        refs(optional, optionalCount),
    )
}

public fun Ski25Event.typedRunFinalized(): Ski25RunFinalizedPayload {
    val b = nativeBuffer(72)
    requireOk(decodeRunFinalized(b))
    return Ski25RunFinalizedPayload(
        b.getLong(8),
        b.getInt(16),
        b.getInt(20),
        b.getLong(24),
        b.getLong(32),
        b.getLong(40),
        b.getLong(48),
        b.getLong(56),
        b.getLong(64),
    )
}

public fun Ski25Event.typedRunStarted(): Ski25RunStartedPayload {
    val b = nativeBuffer(64)
    requireOk(decodeRunStarted(b))
    return Ski25RunStartedPayload(
        b.getLong(8),
        b.getLong(16),
        b.getLong(24),
        b.getInt(32),
        b.getInt(36),
        b.getLong(40),
        b.getLong(48),
        b.getLong(56),
    )
}

public fun Ski25Event.typedTurn(): Ski25TurnPayload {
    val b = nativeBuffer(136)
    requireOk(decodeTurn(b))
    // The int at 120 becomes rollActive and is true for any nonzero value, and bytes 132 to 135
    // are not read.
    return Ski25TurnPayload(
        b.getLong(8),
        b.getInt(16),
        b.getInt(20),
        b.getLong(24),
        b.getLong(32),
        b.getLong(40),
        b.getLong(48),
        b.getLong(56),
        b.getLong(64),
        b.getLong(72),
        b.getLong(80),
        b.getLong(88),
        b.getLong(96),
        b.getInt(104),
        b.getInt(108),
        b.getFloat(112),
        b.getFloat(116),
        b.getInt(120) != 0,
        b.getInt(124),
        b.getInt(128),
    )
}

// -1 in the float fields marks a missing value.
private fun Ski25Event.withFallDiagnostics(payload: Ski25FallPayload): Ski25FallPayload {
    val b = nativeBuffer(36)
    requireOk(decodeFallDiagnosticsV3(b))
    // The 36-byte buffer is read from 8 to 35. A zero int at 12 makes raw_g_peak and
    // adaptive_jolt_threshold both null, and the -1 test compares floats exactly.
    return payload.copy(
        raw_g_peak = if (b.getInt(12) != 0) b.getFloat(8) else null,
        adaptive_jolt_threshold = if (b.getInt(12) != 0) b.getInt(12) else null,
        peak_to_threshold_ratio = b.getInt(16),
        jolt_direction_changes_100ms = b.getInt(20),
        orientation_sane = b.getInt(24) != 0,
        pre_fall_low_g_seconds = b.getFloat(28).let { if (it == -1f) null else it },
        post_impact_stillness_seconds = b.getFloat(32).let { if (it == -1f) null else it },
    )
}
