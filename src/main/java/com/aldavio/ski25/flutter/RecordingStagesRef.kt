package com.aldavio.ski25.flutter

import com.aldavio.ski25.Ski25RunResult
import java.nio.ByteBuffer

/** Carries stages writer through callbacks. */
private class RecordingStagesRef(result: Ski25RunResult) :
    kotlin.Function2<ByteBuffer, Int, Int> by result::copyStages
