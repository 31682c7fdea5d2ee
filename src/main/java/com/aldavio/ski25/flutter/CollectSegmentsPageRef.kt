package com.aldavio.ski25.flutter

import com.aldavio.ski25.Ski25RunResult
import java.nio.ByteBuffer

/** Type ref for segments page callback. */
private class CollectSegmentsPageRef(result: Ski25RunResult) :
    kotlin.Function4<Int, ByteBuffer, Int, IntArray, Int> by result::copySegmentsPage
