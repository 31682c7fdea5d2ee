package com.aldavio.ski25.flutter

import com.aldavio.ski25.Ski25RunResult
import java.nio.ByteBuffer

/** Carries blocks page through callbacks. */
private class RecordingBlocksPageRef(result: Ski25RunResult) :
    kotlin.Function4<Int, ByteBuffer, Int, IntArray, Int> by result::copyBlocksPage
