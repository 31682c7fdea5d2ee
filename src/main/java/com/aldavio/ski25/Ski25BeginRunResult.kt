/*
 * Pairs a native run status with the processor's reason code for it (0 when none was fetched).
 */
package com.aldavio.ski25

data class Ski25BeginRunResult(val status: Int, val reason: Int)
