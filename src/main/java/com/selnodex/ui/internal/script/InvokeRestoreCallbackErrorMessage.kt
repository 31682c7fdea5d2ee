/*
 * Formats restore-callback failures and quotes the callback id next to the exception's localized
 * message.
 */
package com.selnodex.ui.internal.script

internal class InvokeRestoreCallbackErrorMessage(
    private val callbackId: String,
    private val e: Exception,
) : () -> String {
    override fun invoke(): String = "UI v4.0.2 error: Error invoking restore callback for '$callbackId': ${e.localizedMessage}"
}
