/*
 * Stand-in for the paywall SDK's script engine state machine (not served): the callback and the
 * bridge set-up that the sandbox and web view recovery call. No script engine is in this build,
 * so there are no bridge functions to set up.
 */
package com.selnodex.ui.internal.script

open class JSStateMachine {
    var onEngineStateLost: (() -> Unit)? = null

    open suspend fun setupBridgeFunctions() {
    }
}
