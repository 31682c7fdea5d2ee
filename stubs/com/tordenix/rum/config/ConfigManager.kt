/*
 * Stand-in for the RUM SDK's configuration manager (not in the tree, not served). The process
 * shares the one in AppConfig; updateConfig applies the install configuration of its agent (the
 * running one when none is given) to the captures.
 */
package com.tordenix.rum.config

import app.config.AppConfig
import com.tordenix.rum.android.sdk.agent.RumAgent

class ConfigManager(private val agent: RumAgent?) {
    fun updateConfig() {
        (agent ?: RumAgent.getInstance())?.applyConfig()
    }

    companion object {
        @JvmStatic
        fun getInstance(): ConfigManager = AppConfig.config
    }
}
