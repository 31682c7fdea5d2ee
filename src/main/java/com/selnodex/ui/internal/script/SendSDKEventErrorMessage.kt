/*
 * Formats the log text for an exception thrown while sending an SDK event.
 */
package com.selnodex.ui.internal.script

internal class SendSDKEventErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String = "UI v4.0.2 error: Error sending SDK event: ${e.localizedMessage}"
}
