package com.aldavio.ski25.flutter

import com.aldavio.ski25.Ski25RunResult
import java.nio.ByteBuffer

/** Carries turns page through callbacks. */
private class RecordingTurnsPageRef(result: Ski25RunResult) :
    kotlin.Function4<Int, ByteBuffer, Int, IntArray, Int> by result::copyTurnsPage
