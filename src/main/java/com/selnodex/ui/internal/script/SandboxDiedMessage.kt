/*
 * Supplies the constant warning text used by recoverFromSandboxDeath.
 */
package com.selnodex.ui.internal.script

internal object SandboxDiedMessage : () -> String {
    override fun invoke(): String = "UI v4.0.2: Sandbox died — re-setting up bridge functions"
}
