/*
 * Formats the log text for an exception raised while resetting the JS engine.
 */
package com.selnodex.ui.internal.script

internal class ResetErrorMessage(private val e: Exception) :
    () -> String {
    override fun invoke(): String = "UI v4.0.2 error: Error resetting JS engine: ${e.localizedMessage}"
}
