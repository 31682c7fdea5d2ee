/*
 * Pairs a left and right foot sample under one millisecond timestamp.
 */
package com.aldavio.ski25

data class Ski25PairedFrame(
    val timestampMs: Long,
    val left: Ski25FootSample,
    val right: Ski25FootSample,
)
