/*
 * Formats the log text for an exception raised while loading the bridge script.
 */
package com.selnodex.ui.internal.script

internal class SetupBridgeErrorMessage(private val e: Exception) :
    () -> String {
    override fun invoke(): String = "UI v4.0.2 error: Error loading bridge script: ${e.localizedMessage}"
}
