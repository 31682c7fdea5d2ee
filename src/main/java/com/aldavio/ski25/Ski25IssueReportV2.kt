/*
 * Holds one issue report, with per-edge stats for heel and toe; batchId and reportIndex default to
 * 0 when omitted.
 */
package com.aldavio.ski25

data class Ski25IssueReportV2(
    val issueId: String,
    val affectedCount: Int,
    val affectedRatio: Double,
    val turnsHit: Int,
    val turnsValid: Int,
    val edgeBias: Int,
    val heel: Ski25IssueEdgeStatsV2,
    val toe: Ski25IssueEdgeStatsV2,
    val subTypeMask: Int,
    val batchId: Long = 0L,
    val reportIndex: Int = 0,
)
