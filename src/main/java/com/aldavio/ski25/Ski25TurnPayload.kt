/*
 * Holds one decoded turn: sample and millisecond bounds for the whole turn and its apex window,
 * two epochs, yaw and roll readings, and two counters.
 */
package com.aldavio.ski25

/**
 * typedTurn fills every field in declaration order from a single decode buffer.
 */
public data class Ski25TurnPayload(
    public val turnId: Long,
    public val state: Int,
    public val direction: Int,
    public val startSample: Long,
    public val startTimestampMs: Long,
    public val endSample: Long,
    public val endTimestampMs: Long,
    public val apexStartSample: Long,
    public val apexStartTimestampMs: Long,
    public val apexEndSample: Long,
    public val apexEndTimestampMs: Long,
    public val apexCenterSample: Long,
    public val apexCenterTimestampMs: Long,
    public val streamEpoch: Int,
    public val calibrationEpoch: Int,
    public val yawDeltaDeg: Float,
    public val rollMaxDeg: Float,
    public val rollActive: Boolean,
    public val mergedCount: Int,
    public val phaseFallback: Int,
)
