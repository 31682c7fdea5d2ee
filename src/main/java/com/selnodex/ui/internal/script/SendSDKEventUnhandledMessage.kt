/*
 * Formats a sendSDKEvent JS error from a message string that was already extracted, not from an
 * exception.
 */
package com.selnodex.ui.internal.script

internal class SendSDKEventUnhandledMessage(private val errorMessage: String) : () -> String {
    override fun invoke(): String = "UI v4.0.2 error: JS error during sendSDKEvent: $errorMessage"
}
