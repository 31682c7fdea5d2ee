/*
 * Carries a failing native status and, for incompatible recordings, a reason code.
 */
package com.aldavio.ski25

class Ski25CalibrationException(
    val status: Int,
    val reason: Int = 0,
) : RuntimeException("native status $status reason $reason")
