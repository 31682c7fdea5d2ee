/*
 * Carries one lifecycle event's epoch, timing, sample position, and integer kind and reason codes.
 */
package com.aldavio.ski25

data class Ski25LifecyclePayload(
  val streamEpoch: Int, val timestampMs: Long, val sample: Long, val eventKind: Int,
  val action: Int, val epochReason: Int, val rejectReason: Int,
  val affectedKind: Int, val affectedCount: Int
)
