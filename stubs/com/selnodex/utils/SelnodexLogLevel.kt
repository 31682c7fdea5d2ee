/*
 * Stand-in for the paywall SDK's log level (not served), with the Android log priority of each.
 */
package com.selnodex.utils

enum class SelnodexLogLevel(val priority: Int) {
    WARN(5),
}
