/*
 * Checks that both of JSStateMachine's recovery paths, after a sandbox death and after a WebView
 * death, call onEngineStateLost before setting the bridge up again, and that each logs one warning
 * under the tag Selnodex.
 */
package com.selnodex.ui.internal.script

import android.util.Log
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ScriptRecoveryTest {
    @Test
    fun aDeadEngineIsReportedAndItsBridgeSetUpAgain() {
        val steps = mutableListOf<String>()
        // This subclass only records setupBridgeFunctions, so the test sees nothing but the order
        // of the steps.
        val machine = object : JSStateMachine() {
            override suspend fun setupBridgeFunctions() {
                steps += "bridge"
            }
        }
        machine.onEngineStateLost = { steps += "lost" }
        runBlocking {
            machine.recoverFromSandboxDeath()
            machine.recoverFromWebViewDeath()
        }
        assertEquals(listOf("lost", "bridge", "lost", "bridge"), steps)
        // ShadowLog keeps every Log call; only the messages of the warnings are compared.
        val warnings = ShadowLog.getLogsForTag("Selnodex").filter { it.type == Log.WARN }.map { it.msg }
        assertEquals(listOf(SandboxDiedMessage(), WebViewDiedMessage()), warnings)
    }
}
