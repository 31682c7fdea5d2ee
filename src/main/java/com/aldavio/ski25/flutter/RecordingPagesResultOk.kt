package com.aldavio.ski25.flutter

/** Forwards a page status to the recording results status check. */
private object RecordingPagesResultOk :
    kotlin.Function1<Int, Unit> by ::recordingResultsResultOk
