/*
 * Records a metrics circuit's plane, state, reason, epochs and used versus capacity counts.
 */
package com.aldavio.ski25

data class Ski25MetricsCircuitPayload(
  val metricsPlane: Int, val state: Int, val reason: Int, val firstSkippedEntityId: Long,
  val selectionEpoch: Long, val executionEpoch: Long, val usedCount: Long, val capacityCount: Long
)
