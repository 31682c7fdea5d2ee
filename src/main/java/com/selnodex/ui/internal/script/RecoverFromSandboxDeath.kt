/*
 * Restores a JSStateMachine after its sandbox dies: it logs a warning, calls onEngineStateLost if
 * that is set, then re-registers the bridge functions.
 */
package com.selnodex.ui.internal.script

import com.selnodex.ui.internal.utils.log
import com.selnodex.utils.SelnodexLogLevel

internal suspend fun JSStateMachine.recoverFromSandboxDeath() {
    log(SelnodexLogLevel.WARN, SandboxDiedMessage)
    onEngineStateLost?.invoke()
    setupBridgeFunctions()
}
