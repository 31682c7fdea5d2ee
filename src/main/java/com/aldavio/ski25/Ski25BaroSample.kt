/*
 * Holds one barometer reading in hectopascals at a millisecond timestamp.
 */
package com.aldavio.ski25

data class Ski25BaroSample(
    val timestampMs: Long,
    val pressureHpa: Float,
)
