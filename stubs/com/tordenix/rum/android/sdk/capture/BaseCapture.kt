/*
 * Stand-in for the RUM SDK's capture base (not in the tree, not served): a capture has a name and
 * type, and the agent installs and uninstalls it once each. isEnabled takes the install
 * configuration, so that it does not clash with the static isEnabled() of the custom captures.
 */
package com.tordenix.rum.android.sdk.capture

import com.tordenix.rum.android.sdk.agent.RumAgent
import com.tordenix.rum.android.sdk.config.CaptureConfig
import com.tordenix.rum.android.sdk.install.InstallConfig
import com.tordenix.rum.core.capture.ICapturePipeline

@Suppress("UNUSED_PARAMETER")
abstract class BaseCapture @JvmOverloads constructor(
    rumAgent: RumAgent,
    captureConfig: CaptureConfig,
    capturePipeline: ICapturePipeline<*>? = null,
) {
    private var installed = false

    abstract fun captureName(): String

    abstract fun captureType(): String

    abstract fun onInstall(installConfig: InstallConfig?)

    abstract fun onUninstall(installConfig: InstallConfig?)

    open fun isEnabled(installConfig: InstallConfig?): Boolean = installed

    @Synchronized
    fun install(installConfig: InstallConfig) {
        if (!installed) {
            onInstall(installConfig)
            installed = true
        }
    }

    @Synchronized
    fun uninstall(installConfig: InstallConfig) {
        if (installed) {
            onUninstall(installConfig)
            installed = false
        }
    }
}
