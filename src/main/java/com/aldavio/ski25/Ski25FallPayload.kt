/*
 * Holds one decoded fall: impact and detection positions, epochs, the detector's scores, and the
 * diagnostics that a second decode pass adds. Fields that no decode fills keep their defaults.
 */
package com.aldavio.ski25

data class Ski25FallPayload(
    val impactSample: Long,
    val impactTimestampMs: Long,
    val detectedSample: Long,
    val detectedTimestampMs: Long,
    val streamEpoch: Int,
    val calibrationEpoch: Int,
    val confidence: Int,
    val devices: Int,
    val score: Float,
    val fusedScore: Float,
    val scoreAvailable: Boolean = false,
    val probability: Float? = null,
    val horizonSeconds: Int? = null,
    val pathId: Int = 0,
    val fallState: Int = 0,
    val interrupt: Int = 0,
    val gateSpeedKmh: Float? = null,
    val gateXgbProbability: Float? = null,
    val raw_g_peak: Float? = null,
    val adaptive_jolt_threshold: Int? = null,
    val peak_to_threshold_ratio: Int = 0,
    val jolt_direction_changes_100ms: Int = 0,
    val orientation_sane: Boolean = false,
    val pre_fall_low_g_seconds: Float? = null,
    val post_impact_stillness_seconds: Float? = null,
)
