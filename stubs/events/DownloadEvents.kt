/*
 * Stand-ins for the device-management library's download events (renamed internals of a BLE
 * library that is not served) that codec.WrappedSink reads and makes: a retry of an attempt, and a
 * failure with its text, both the library's error (ub.c).
 */
package events

import ub.c

class RetryEvent(val attempt: Int) : c("retry of attempt $attempt")

class FailureEvent(message: String?) : c(message)
