/*
 * Stand-ins for the RUM SDK's web view bridge contracts (not in the tree, not served): what builds
 * the scripts that give a page its configuration, what handles the messages a page posts, and
 * where the bridge's work runs.
 */
package com.tordenix.rum.android.sdk.contract

interface ConfigProvider {
    fun buildUpdateConfigScript(): String

    fun buildGetConfigScript(callbackId: String): String
}

interface MessageHandler {
    fun handleGetConfig(callbackId: String)

    fun handleEvent(data: String)
}

interface TaskExecutor {
    fun execute(task: Runnable)
}
