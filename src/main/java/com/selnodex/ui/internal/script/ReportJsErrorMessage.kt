/*
 * Formats a JS error report from an operation name and a message string, with no exception object
 * involved.
 */
package com.selnodex.ui.internal.script

internal class ReportJsErrorMessage(
    private val operation: String,
    private val message: String
) : () -> String {
    override fun invoke(): String = "UI v4.0.2 error: JS error during $operation: $message"
}
