/*
 * Stand-in for the RUM SDK's install configuration (not in the tree, not served): the session
 * sample rate in percent, and the switches that turn captures off by their capture name.
 */
package com.tordenix.rum.android.sdk.install

import java.util.concurrent.ConcurrentHashMap

class InstallConfig {
    var sampleRate = 100.0
    val disabledCaptures: MutableSet<String> = ConcurrentHashMap.newKeySet()

    fun isEnabled(captureName: String) = captureName !in disabledCaptures
}
