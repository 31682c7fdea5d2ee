/*
 * A fall read back from history, with the calibration version it was detected under.
 */
package com.aldavio.ski25

data class Ski25HistoricalFallPayload(
    val fall: Ski25FallPayload,
    val calibrationVersion: Long,
) {
    val isHistorical: Boolean get() = true
}
