/*
 * Formats timer-callback failures, with the timer id quoted and the exception's localized message.
 */
package com.selnodex.ui.internal.script

internal class InvokeTimerCallbackErrorMessage(
    private val timerId: String,
    private val e: Exception,
) : () -> String {
    override fun invoke(): String = "UI v4.0.2 error: Error invoking timer callback for '$timerId': ${e.localizedMessage}"
}
