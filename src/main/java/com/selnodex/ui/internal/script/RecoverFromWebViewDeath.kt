/*
 * Works like sandbox recovery: it logs the WebView warning, calls the callback unless it is null,
 * then reruns setupBridgeFunctions.
 */
package com.selnodex.ui.internal.script

import com.selnodex.ui.internal.utils.log
import com.selnodex.utils.SelnodexLogLevel

internal suspend fun JSStateMachine.recoverFromWebViewDeath() {
    log(SelnodexLogLevel.WARN, WebViewDiedMessage)
    onEngineStateLost?.invoke()
    setupBridgeFunctions()
}
