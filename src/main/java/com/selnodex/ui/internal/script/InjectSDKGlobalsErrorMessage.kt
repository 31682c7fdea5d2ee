/*
 * Formats the log text for an exception thrown while injecting SDK globals.
 */
package com.selnodex.ui.internal.script

internal class InjectSDKGlobalsErrorMessage(private val e: Exception) :
    () -> String {
    override fun invoke(): String = "UI v4.0.2 error: Error injecting SDK globals: ${e.localizedMessage}"
}
