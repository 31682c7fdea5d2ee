/*
 * Immutable record of a run's start: id, first sample, timestamp and epoch counters.
 */
package com.aldavio.ski25

data class Ski25RunStartedPayload(
    val runId: Long,
    val startSample: Long,
    val startTimestampMs: Long,
    val streamEpoch: Int,
    val calibrationEpoch: Int,
    val selectionEpoch: Long,
    val turnExecutionEpoch: Long,
    val runExecutionEpoch: Long,
)
