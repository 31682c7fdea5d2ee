/*
 * Wraps a failing native status and reason code in an exception.
 */
package com.aldavio.ski25.flutter

/**
 * The message shows only status and reason; extra defaults to an empty map.
 */
class Ski25NativeStatusException(
    val status: Int,
    val reason: Int,
    val extra: Map<String, Any?> = emptyMap(),
) : IllegalStateException("native status $status reason $reason")
