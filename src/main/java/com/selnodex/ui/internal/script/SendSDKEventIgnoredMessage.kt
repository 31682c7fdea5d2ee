/*
 * Formats the notice for an ignored event, without the error prefix and with the event JSON copied
 * verbatim.
 */
package com.selnodex.ui.internal.script

internal class SendSDKEventIgnoredMessage(private val eventJson: String) : () -> String {
    override fun invoke(): String = "UI v4.0.2: handleSDKEvent not defined, ignoring event: $eventJson"
}
