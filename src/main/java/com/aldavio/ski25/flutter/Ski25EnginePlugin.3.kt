/*
 * Turns native engine events into maps with string keys that a Flutter method channel can carry.
 * decodeEvent switches on the integer flags value to pick an event kind, calls the matching typed
 * accessor to read that kind's payload, and hands the kind name, status, flags and field map to
 * decodeEventBase. Lifecycle and historical fall events also copy the raw 120-byte event header
 * into a little-endian direct buffer and read the run id at a fixed offset. Optional payload
 * values are replaced by sentinel numbers, so each kind always sends the same set of keys.
 */
package com.aldavio.ski25.flutter

import com.aldavio.ski25.Ski25Event
import com.aldavio.ski25.Ski25IssueV2Decoder
import com.aldavio.ski25.typedFall
import com.aldavio.ski25.typedHistoricalFall
import com.aldavio.ski25.typedLifecycle
import com.aldavio.ski25.typedMetricsCircuit
import com.aldavio.ski25.typedPlanApplied
import com.aldavio.ski25.typedRunFinalized
import com.aldavio.ski25.typedRunStarted
import com.aldavio.ski25.typedTurn
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Serves as the Flutter plugin entry point and as the handler for calls on its method channel; the
 * decoders here build only maps, lists, strings and numbers, which the channel's standard codec
 * can encode.
 */
class Ski25EnginePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

  // Reads a zero-terminated string of at most maxLength bytes.
  private fun ctext(buffer: ByteBuffer, offset: Int, maxLength: Int): String {
    var length = 0
    // The bound check runs before the read, so no byte at or past offset + maxLength is ever
    // touched; a field of 8 bytes with no zero byte yields all 8 bytes.
    while (length < maxLength && buffer.get(offset + length).toInt() != 0) {
      length += 1
    }
    // Absolute get calls leave the buffer's position unchanged, so several fields can be read from
    // one buffer in any order.
    val bytes = ByteArray(length) { index -> buffer.get(offset + index) }
    return String(bytes, Charsets.UTF_8)
  }

  /**
   * Each flags value selects exactly one branch, so it is treated as a kind code and not as a bit
   * mask; any value not listed falls through to "unknown" with no fields, and status is only
   * passed on.
   */
  private fun decodeEvent(event: Ski25Event, status: Long, flags: Int): Map<String, Any?> {
    return when (flags) {
      2 -> {
        val typed = typedTurn(event)
        decodeEventBase(status, flags, "turn", mapOf(
          "turn_id" to typed.turnId,
          "state" to typed.state,
          "direction" to typed.direction,
          "start_timestamp_ms" to typed.startTimestampMs,
          "end_timestamp_ms" to typed.endTimestampMs,
          "yaw_delta_deg" to typed.yawDeltaDeg,
          "roll_max_deg" to typed.rollMaxDeg,
        ))
      }
      // A null probability or gate value becomes -1.0f and a null horizon becomes 0, so Dart code
      // must test for these sentinels rather than for null.
      1 -> {
        val typed = typedFall(event)
        decodeEventBase(status, flags, "fall", mapOf(
          "impact_sample" to typed.impactSample,
          "impact_timestamp_ms" to typed.impactTimestampMs,
          "detected_timestamp_ms" to typed.detectedTimestampMs,
          "confidence" to typed.confidence,
          "devices" to typed.devices,
          "score" to typed.score,
          "score_available" to typed.scoreAvailable,
          "fused_score" to typed.fusedScore,
          "probability" to (typed.probability ?: -1.0f),
          "horizon_seconds" to (typed.horizonSeconds ?: 0),
          "path_id" to typed.pathId,
          "fall_state" to typed.fallState,
          "interrupt" to typed.interrupt,
          "gate_speed_kmh" to (typed.gateSpeedKmh ?: -1.0f),
          "gate_xgb_probability" to (typed.gateXgbProbability ?: -1.0f),
        ))
      }
      4 -> {
        val typed = typedRunStarted(event)
        decodeEventBase(status, flags, "run_started", mapOf(
          "run_id" to typed.runId,
          "start_timestamp_ms" to typed.startTimestampMs,
        ))
      }
      // Aborted runs carry no fields, so no typed accessor is called for them.
      6 -> decodeEventBase(status, flags, "run_aborted", emptyMap())
      5 -> {
        val typed = typedRunFinalized(event)
        decodeEventBase(status, flags, "run_finalized", mapOf(
          "run_id" to typed.runId,
          "close_reason" to typed.closeReason,
          "confirmed_turn_count" to typed.confirmedTurnCount,
        ))
      }
      // Both values go to one metrics decoder, which also receives flags and so can tell them
      // apart.
      7,
      8 -> decodeMetrics(event, status, flags)
      9 -> {
        // Plan metrics are reduced to their id values, giving one list of ids for turn metrics and
        // one for run metrics.
        val typed = typedPlanApplied(event)
        decodeEventBase(status, flags, "plan_applied", mapOf(
          "selection_epoch" to typed.selectionEpoch,
          "turn_metrics" to typed.turnMetrics.map { it.id },
          "run_metrics" to typed.runMetrics.map { it.id },
        ))
      }
      10,
      11 -> {
        // Both values use the same accessor and the kind name "circuit"; only the flags value
        // passed along tells them apart.
        val typed = typedMetricsCircuit(event)
        decodeEventBase(status, flags, "circuit", mapOf(
          "plane" to typed.metricsPlane,
          "state" to typed.state,
          "reason" to typed.reason,
          "used_count" to typed.usedCount,
          "capacity_count" to typed.capacityCount,
        ))
      }
      12 -> decodeEventBase(status, flags, "error", emptyMap())
      13 -> {
        // The 16 namespace bytes are sent as 32 lowercase hex characters, with each byte masked to
        // 0..255 and zero-padded, so -1 becomes "ff" and 10 becomes "0a". stream_epoch and
        // affected_count are widened to Long and masked with 0xffff_ffff, so a 32-bit -1 arrives
        // as 4294967295 instead of a negative number.
        val typed = typedLifecycle(event)
        // A new direct buffer is allocated for every event. Little-endian order makes getLong(56)
        // read the least significant byte first.
        val raw = ByteBuffer.allocateDirect(120).order(ByteOrder.LITTLE_ENDIAN)
        ok(event.header(raw))
        // Header bytes 32..47 hold the session namespace, bytes 56..63 the run id.
        decodeEventBase(status, flags, "lifecycle", mapOf(
          "run_id" to raw.getLong(56),
          "session_namespace" to (32 until 48).joinToString("") { raw.get(it).toInt().and(0xff).toString(16).padStart(2, '0') },
          "stream_epoch" to typed.streamEpoch.toLong().and(0xffff_ffffL),
          "timestamp_ms" to typed.timestampMs,
          "sample_index" to typed.sample,
          "event_kind" to typed.eventKind,
          "action" to typed.action,
          "epoch_reason" to typed.epochReason,
          "reject_reason" to typed.rejectReason,
          "affected_kind" to typed.affectedKind,
          "affected_count" to typed.affectedCount.toLong().and(0xffff_ffffL),
        ))
      }
      14, 16 -> {
        // Values 14 and 16 share this parser and differ only in kind name; report_count is the
        // size of the parsed report list, and each report becomes a nested map whose heel and toe
        // entries are count/ratio submaps.
        val parsed = Ski25IssueV2Decoder.decode(genericPayload(event))
        decodeEventBase(status, flags, if (flags == 16) "issue_realtime" else "issue", mapOf(
          "batch_id" to parsed.batchId,
          "stream_epoch" to parsed.streamEpoch,
          "batch_index" to parsed.batchIndex,
          "start_sample_index" to parsed.startSampleIndex,
          "start_timestamp_ms" to parsed.startTimestampMs,
          "end_sample_index" to parsed.endSampleIndex,
          "end_timestamp_ms" to parsed.endTimestampMs,
          "calibration_epoch" to parsed.calibrationEpoch,
          "n_turns" to parsed.turnCount,
          "n_turns_valid" to parsed.validTurnCount,
          "report_count" to parsed.reports.size,
          "close_reason" to parsed.closeReason,
          "reports" to parsed.reports.map { report ->
            mapOf(
              "batch_id" to report.batchId,
              "report_index" to report.reportIndex,
              "issue_id" to report.issueId,
              "affected_count" to report.affectedCount,
              "affected_ratio" to report.affectedRatio,
              "n_turns_hit" to report.turnsHit,
              "n_turns_valid" to report.turnsValid,
              "edge_bias" to report.edgeBias,
              "heel" to mapOf("count" to report.heel.count, "ratio" to report.heel.ratio),
              "toe" to mapOf("count" to report.toe.count, "ratio" to report.toe.ratio),
              "subtype_mask" to report.subTypeMask,
            )
          },
        ))
      }
      // Value 3 gets a marker kind with no fields, and its payload is never read.
      3 -> decodeEventBase(status, flags, "issue_v1_unsupported", emptyMap())
      15 -> {
        val typed = typedHistoricalFall(event)
        // The fall fields mirror those of the live fall branch, with the same sentinels for null
        // values, plus the detected sample and masked unsigned epochs.
        val fall = typed.fall
        val raw = ByteBuffer.allocateDirect(120).order(ByteOrder.LITTLE_ENDIAN)
        // check throws IllegalStateException when header returns nonzero, so decoding of this
        // event stops before the unfilled buffer is read.
        check(event.header(raw) == 0)
        decodeEventBase(status, flags, "historical_fall", mapOf(
          "is_historical" to typed.isHistorical,
          "calibration_version" to java.lang.Long.toUnsignedString(typed.calibrationVersion.toLong()),
          "run_id" to raw.getLong(56),
          "impact_sample" to fall.impactSample,
          "impact_timestamp_ms" to fall.impactTimestampMs,
          "detected_sample" to fall.detectedSample,
          "detected_timestamp_ms" to fall.detectedTimestampMs,
          "stream_epoch" to fall.streamEpoch.toLong().and(0xffff_ffffL),
          "calibration_epoch" to fall.calibrationEpoch.toLong().and(0xffff_ffffL),
          "confidence" to fall.confidence,
          "devices" to fall.devices,
          "score" to fall.score,
          "score_available" to fall.scoreAvailable,
          "fused_score" to fall.fusedScore,
          "probability" to (fall.probability ?: -1.0f),
          "horizon_seconds" to (fall.horizonSeconds ?: 0),
          "path_id" to fall.pathId,
          "fall_state" to fall.fallState,
          "interrupt" to fall.interrupt,
          "gate_speed_kmh" to (fall.gateSpeedKmh ?: -1.0f),
          "gate_xgb_probability" to (fall.gateXgbProbability ?: -1.0f),
        ))
      }
      else -> decodeEventBase(status, flags, "unknown", emptyMap())
    }
  }
}
