/*
 * Formats the error text saying initialization failed and scripting is disabled, with the cause.
 */
package com.selnodex.ui.internal.script

internal class InitializeFailedMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String = "UI v4.0.2 error: JS engine initialization failed; scripting disabled: ${e.localizedMessage}"
}
