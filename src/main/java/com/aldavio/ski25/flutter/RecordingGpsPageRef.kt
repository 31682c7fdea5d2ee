package com.aldavio.ski25.flutter

import com.aldavio.ski25.Ski25RunResult
import java.nio.ByteBuffer

/** Carries gps page through callbacks. */
private class RecordingGpsPageRef(result: Ski25RunResult) :
    kotlin.Function4<Int, ByteBuffer, Int, IntArray, Int> by result::copyGpsPage
