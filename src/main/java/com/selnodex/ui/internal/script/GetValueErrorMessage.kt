/*
 * Formats a getValue failure into log text when the logger invokes it.
 */
package com.selnodex.ui.internal.script

internal class GetValueErrorMessage(private val e: Exception) :
    () -> String {
    override fun invoke(): String = "UI v4.0.2 error: Error in getValue: ${e.localizedMessage}"
}
