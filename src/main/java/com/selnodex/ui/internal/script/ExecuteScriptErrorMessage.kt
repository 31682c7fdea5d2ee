/*
 * Formats a script-execution failure into log text, built only when invoked.
 */
package com.selnodex.ui.internal.script

internal class ExecuteScriptErrorMessage(private val e: Exception) :
    () -> String {
    override fun invoke(): String = "UI v4.0.2 error: Error executing script: ${e.localizedMessage}"
}
