package com.aldavio.ski25.flutter

import com.aldavio.ski25.Ski25RunResult
import java.nio.ByteBuffer

/** Type ref for turns page callback. */
private class CollectTurnsPageRef(result: Ski25RunResult) :
    kotlin.Function4<Int, ByteBuffer, Int, IntArray, Int> by result::copyTurnsPage
