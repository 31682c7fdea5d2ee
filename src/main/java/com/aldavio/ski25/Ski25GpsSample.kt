/*
 * Holds one GPS fix at a millisecond timestamp; speed and the two accuracies are optional.
 */
package com.aldavio.ski25

data class Ski25GpsSample(
    val timestampMs: Long,
    val latitudeDeg: Double,
    val longitudeDeg: Double,
    val speedMps: Double?,
    val horizontalAccuracyM: Double?,
    val speedAccuracyMps: Double?,
)
