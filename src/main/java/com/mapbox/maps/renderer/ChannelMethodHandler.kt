/*
 * The method-call handler of the device storage and install source channels, chosen by kind:
 * 27 answers the storage figures of the app's data partition, 28 the package that installed the
 * app. Kinds 21 and 23 are only handed to task queues as work items, which this build never runs;
 * any other call answers not implemented.
 */
package com.mapbox.maps.renderer

import android.os.Build
import android.os.StatFs
import app.audio.DeviceStorageChannel
import app.audio.InstallSourceChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ChannelMethodHandler(val payload: Any?, val kind: Int) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when {
            kind == 27 && call.method == "getStorageInfo" -> {
                val stat = StatFs((payload as DeviceStorageChannel).activity.filesDir.path)
                result.success(
                    mapOf(
                        "total_bytes" to stat.totalBytes,
                        "available_bytes" to stat.availableBytes,
                        "free_bytes" to stat.freeBytes
                    )
                )
            }
            kind == 28 && call.method == "getInstallSource" -> {
                val context = (payload as InstallSourceChannel).activity
                val packageManager = context.packageManager
                // The installer's package name, or null for an app that no store installed.
                result.success(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        packageManager.getInstallSourceInfo(context.packageName).installingPackageName
                    } else {
                        @Suppress("DEPRECATION")
                        packageManager.getInstallerPackageName(context.packageName)
                    }
                )
            }
            else -> result.notImplemented()
        }
    }
}
