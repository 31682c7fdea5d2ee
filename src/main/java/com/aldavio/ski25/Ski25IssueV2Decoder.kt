/*
 * Validates and unpacks one binary issue batch into Ski25IssueBatchV2: decode checks the header's
 * version and invariants, then checks that the buffer length matches the report count exactly
 * before reading each fixed-size report by absolute offset. Any failed check throws
 * IllegalArgumentException through require, so a batch is either fully decoded or rejected.
 */
package com.aldavio.ski25

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Decodes a little-endian issue V2 batch: a 72-byte header followed by 104-byte reports. */
object Ski25IssueV2Decoder {
  const val EVENT_TYPE: Int = 14
  private const val HEADER_BYTES = 72
  private const val REPORT_BYTES = 104
  private val IDS = setOf(
    "issue_lacking_early_edge_change", "issue_lacking_top_half", "issue_edge_swing",
    "issue_turn_asymmetry", "issue_turn_hesitation", "issue_edge_judder",
    "issue_kicking_back_foot", "issue_closure_asymmetry"
  )
  fun decode(payload: ByteBuffer): Ski25IssueBatchV2 {
    // Reading from a duplicate leaves the caller's position and byte order untouched, and every
    // read is an absolute offset from base.
    val bb = payload.duplicate().order(ByteOrder.LITTLE_ENDIAN); val base = bb.position()
    require(bb.remaining() >= HEADER_BYTES && bb.getInt(base) == 2) { "Issue V2 format mismatch" }
    val sid = bb.getLong(base + 4); val rate = bb.getInt(base + 12); val firstTs = bb.getLong(base + 20)
    val firstSeq = bb.getLong(base + 28); val lastTs = bb.getLong(base + 36); val lastSeq = bb.getLong(base + 44)
    val channels = bb.getInt(base + 52); val input = bb.getInt(base + 56); val valid = bb.getInt(base + 60)
    val count = bb.getInt(base + 64); val reason = bb.getInt(base + 68)
    require(sid > 0L && rate > 0 && channels > 0 && input >= 0 && input < 1025 && valid in 0..input &&
      firstTs >= 0L && lastTs >= firstTs && firstSeq >= 0L && lastSeq >= firstSeq && reason in 0..8) { "Issue V2 header invariant" }
    // Trailing or missing bytes are rejected: with count 3, exactly 72 + 3 * 104 = 384 bytes must
    // remain.
    require(count in 0..IDS.size && bb.remaining() == HEADER_BYTES + count * REPORT_BYTES) { "Issue V2 size/count mismatch" }
    val reports = ArrayList<Ski25IssueReportV2>(count); val ids = HashSet<String>()
    repeat(count) { index ->
      val o = base + HEADER_BYTES + index * REPORT_BYTES
      // Each report stores its own position, so reports must appear in order 0, 1, 2 and so on.
      require(bb.getInt(o) == index) { "Issue report index" }
      // The ID is a zero-terminated string in a fixed 48-byte field
      val bytes = ByteArray(48) { i -> bb.get(o + 4 + i) }
      val zero = bytes.indexOf(0.toByte())
      // indexOf gives -1 when all 48 bytes are non-zero and 0 for an empty ID, and both fail here.
      require(zero > 0) { "Issue ID terminator" }
      val id = String(bytes.copyOf(zero), Charsets.UTF_8)
      // The ID must be a known name, and ids.add returns false on a repeat, so each issue appears
      // at most once per batch.
      require(id in IDS && ids.add(id)) { "Issue ID" }
      val peak = bb.getInt(o + 52); val strength = bb.getDouble(o + 56); val start = bb.getInt(o + 64)
      val end = bb.getInt(o + 68); val pattern = bb.getInt(o + 72); val leftC = bb.getInt(o + 76)
      val leftS = bb.getDouble(o + 80); val rightC = bb.getInt(o + 88); val rightS = bb.getDouble(o + 92)
      val spectral = bb.getInt(o + 100)
      // Sample ranges nest as start <= end <= valid, and only turn asymmetry may carry a spectral
      // value from 1 to 7.
      require(peak >= 0 && strength.isFinite() && strength in 0.0..1.0 && start in 0..end && end in 0..valid &&
        pattern in 0..2 && leftC in 0..end && rightC in 0..end && leftS.isFinite() && leftS in 0.0..1.0 &&
        rightS.isFinite() && rightS in 0.0..1.0 &&
        (if (id == "issue_turn_asymmetry") spectral in 1..7 else spectral == 0)) { "Issue report invariant" }
      reports += Ski25IssueReportV2(id, peak, strength, start, end, pattern, Ski25IssueEdgeStatsV2(leftC, leftS), Ski25IssueEdgeStatsV2(rightC, rightS), spectral, sid, index)
    }
    return Ski25IssueBatchV2(sid, rate, bb.getInt(base + 16), firstTs, firstSeq, lastTs, lastSeq, channels, input, valid, reason, reports)
  }
}
