/*
 * Holds one closed issue batch: its sample and time span, its turn counts and the reports it
 * carries.
 */
package com.aldavio.ski25

data class Ski25IssueBatchV2(
    val batchId: Long,
    val streamEpoch: Int,
    val batchIndex: Int,
    val startSampleIndex: Long,
    val startTimestampMs: Long,
    val endSampleIndex: Long,
    val endTimestampMs: Long,
    val calibrationEpoch: Int,
    val turnCount: Int,
    val validTurnCount: Int,
    val closeReason: Int,
    val reports: List<Ski25IssueReportV2>,
)
