/*
 * Carries an applied plan's three epochs, its SHA-256 digest bytes, and its turn and run metric
 * lists.
 */
package com.aldavio.ski25

data class Ski25PlanAppliedPayload(
    val selectionEpoch: Long,
    val turnExecutionEpoch: Long,
    val runExecutionEpoch: Long,
    val trainingPlanSha256: ByteArray,
    val turnMetrics: List<Ski25MetricRef>,
    val runMetrics: List<Ski25MetricRef>,
)
