/*
 * Holds one phone sample of ax, ay and az at a millisecond timestamp.
 */
package com.aldavio.ski25

data class Ski25PhoneSample(
    val timestampMs: Long,
    val ax: Double,
    val ay: Double,
    val az: Double,
)
