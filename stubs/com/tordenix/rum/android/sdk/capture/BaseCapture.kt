/*
 * Stand-in for the RUM SDK's capture base (not in the tree, not served): a capture has its agent, a
 * name and type, the agent installs and uninstalls it once each and tells it when the configuration is
 * applied again. isEnabled takes the install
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
    @JvmField
    protected val agent = rumAgent
    private var installed = false

    abstract fun captureName(): String

    abstract fun captureType(): String

    abstract fun onInstall(installConfig: InstallConfig?)

    abstract fun onUninstall(installConfig: InstallConfig?)

    open fun isEnabled(installConfig: InstallConfig?): Boolean = installed

    /** The install configuration changed (the agent applied it again). */
    open fun onCaptureConfigChanged(installConfig: InstallConfig?) {}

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
