/*
 * Formats the log text for an exception raised while loading a script.
 */
package com.selnodex.ui.internal.script

internal class LoadScriptErrorMessage(private val e: Exception) :
    () -> String {
    override fun invoke(): String = "UI v4.0.2 error: Error loading script: ${e.localizedMessage}"
}
