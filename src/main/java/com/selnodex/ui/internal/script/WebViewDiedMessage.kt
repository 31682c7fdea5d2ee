/*
 * Supplies the constant warning text used by recoverFromWebViewDeath.
 */
package com.selnodex.ui.internal.script

internal object WebViewDiedMessage : () -> String {
    override fun invoke(): String = "UI v4.0.2: WebView renderer died — re-setting up bridge functions"
}
