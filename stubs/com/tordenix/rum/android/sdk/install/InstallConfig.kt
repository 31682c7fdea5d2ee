/*
 * Stand-in for the RUM SDK's install configuration (not in the tree, not served): the session
 * sample rate in percent, the switches that turn captures off by their capture name, the URL
 * prefixes whose requests are not captured, those whose requests get trace headers (prefix to
 * propagation type: w3c or b3), and the headers whose values a resource event masks.
 */
package com.tordenix.rum.android.sdk.install

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class InstallConfig {
    var sampleRate = 100.0
    val disabledCaptures: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val ignoredUrls: MutableList<String> = CopyOnWriteArrayList()
    val tracedUrls: MutableMap<String, String> = ConcurrentHashMap()
    val maskedHeaders: MutableSet<String> = ConcurrentHashMap.newKeySet<String>().apply { addAll(listOf("Authorization", "Cookie", "Set-Cookie")) }

    fun isEnabled(captureName: String) = captureName !in disabledCaptures
}
