/*
 * Immutable record of a finished run: sample range, timestamps, close and submit codes, turn
 * count.
 */
package com.aldavio.ski25

data class Ski25RunFinalizedPayload(
    val runId: Long,
    val closeReason: Int,
    val submitStatus: Int,
    val resultId: Long,
    val startSample: Long,
    val endExclusiveSample: Long,
    val startTimestampMs: Long,
    val endTimestampMs: Long,
    val confirmedTurnCount: Long,
)
