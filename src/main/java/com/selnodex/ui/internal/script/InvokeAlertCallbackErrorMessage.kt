/*
 * Formats alert-callback failures and quotes the callback id, so the failing callback can be found
 * in logs.
 */
package com.selnodex.ui.internal.script

internal class InvokeAlertCallbackErrorMessage(
    private val callbackId: String,
    private val e: Exception,
) : () -> String {
    override fun invoke(): String = "UI v4.0.2 error: Error invoking alert callback for '$callbackId': ${e.localizedMessage}"
}
