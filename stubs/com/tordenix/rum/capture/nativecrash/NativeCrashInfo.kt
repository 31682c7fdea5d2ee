/*
 * Stand-in for the RUM SDK's parsed native crash dump (not in the tree, not served): when the crash
 * happened (seconds since the epoch), its reason, the crashing thread and its frames, and the
 * loaded binary images as JSON where the dump has them.
 */
package com.tordenix.rum.capture.nativecrash

class NativeCrashInfo(
    val timeDateStamp: Long,
    val crashReason: String,
    val requestingThread: String,
    val stackTraces: List<String>,
    val binaryImagesJson: String?,
)
