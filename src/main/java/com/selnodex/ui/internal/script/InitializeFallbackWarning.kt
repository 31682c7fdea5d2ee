/*
 * Formats a warning that names both engines and adds the cause's localized message.
 */
package com.selnodex.ui.internal.script

internal class InitializeFallbackWarning(private val e: Throwable) : () -> String {
    override fun invoke(): String =
        "UI v4.0.2: JSEngineAndroidx unavailable, falling back to JSEngineWebView: ${e.localizedMessage}"
}
