package com.aldavio.ski25.flutter

/** Forwards a segment rows status to the recording results status check. */
private object SegmentRowsResultOk :
    kotlin.Function1<Int, Unit> by ::recordingResultsResultOk
