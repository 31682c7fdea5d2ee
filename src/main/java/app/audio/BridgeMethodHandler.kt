/*
 * Serves several Flutter method channels from one handler class, and the constructor's kind
 * decides which set of calls it answers. The sets are video surface mode and evidence capture, a
 * RUM exception bridge, sending the task to the background, system settings and font axes, and
 * diagnostics snapshots. Each branch replies through the given result, either directly or, for
 * evidence capture, by handing the result to a background task. Unknown method names get
 * notImplemented, except on the RUM channel when no service id matches.
 */
package app.audio

import android.content.Intent
import android.os.Build
import android.util.Log
import app.channel.BackgroundTask
import app.util.FontAxisResolver
import com.tordenix.rum.AlibabaCloudRum
import com.app.heygo.MainActivity
import io.flutter.embedding.engine.renderer.FlutterRenderer
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class BridgeMethodHandler(
    private val activity: MainActivity,
    private val kind: Int
) : MethodChannel.MethodCallHandler {
    // kind selects the channel served: 0 video surface, 1 RUM, 2 task control, 3 system settings, else diagnostics.
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            0 -> {
                val context = activity.applicationContext
                when (call.method) {
                    "captureEvidence" -> {
                        // Arguments that are missing or not a map become an empty map, so the
                        // background task always receives a map.
                        val arguments = call.arguments as? Map<*, *> ?: emptyMap<Any?, Any?>()
                        // The result object goes to the worker thread with the arguments, so this
                        // handler returns without replying itself.
                        Thread(BackgroundTask(context, arguments, result, 2), "aldavio-video-evidence").start()
                    }
                    "forceSurfaceTexture" -> {
                        // Keeps the first recorded reason, so later calls do not overwrite a
                        // reason that is already set.
                        if (VideoSurfaceEvidence.forcedReason == null) {
                            VideoSurfaceEvidence.forcedReason = "decoder_error"
                        }
                        // This is a static renderer flag, so it applies to the whole process and
                        // not only to the current surface.
                        FlutterRenderer.debugForceSurfaceProducerGlTextures = true
                        val deviceModel = Build.MODEL
                        result.success(VideoSurfaceEvidence.collectDeviceInfo(context))
                    }
                    "rememberMode" -> {
                        val mode = call.argument<String>("mode")
                        // Only these two values are stored. Anything else, including a missing
                        // argument, is rejected before preferences are touched.
                        if (mode != "surface_texture" && mode != "platform_view") {
                            result.error("invalid_mode", "unsupported mode: $mode", null)
                            return
                        }
                        // Stores the mode with the app's version code and the current time, so a
                        // reader can tell which build learned it. apply writes asynchronously.
                        context.getSharedPreferences("aldavio_video_surface", 0).edit()
                            .putString("learned_mode", mode)
                            .putLong(
                                "learned_build",
                                context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
                            )
                            .putLong("learned_at_ms", System.currentTimeMillis())
                            .apply()
                        result.success(true)
                    }
                    "getState" -> result.success(VideoSurfaceEvidence.collectDeviceInfo(context))
                    else -> result.notImplemented()
                }
            }
            1 -> {
                val context = activity.applicationContext
                // The RUM service id depends on which package variant is running. Unknown package
                // names get null.
                val serviceId = when (context.packageName) {
                    "com.app.heygo" -> "RUM_SERVICE_ID_PROD"
                    "com.app.heygo.uat" -> "RUM_SERVICE_ID_UAT"
                    "com.app.heygo.dev" -> "RUM_SERVICE_ID_DEV"
                    else -> null
                }
                if (serviceId == null) {
                    // Without a service id the SDK is never called, and every method on this
                    // channel answers false, including unknown ones.
                    result.success(false)
                } else {
                    try {
                        when (call.method) {
                            "start" -> {
                                // RumState.started makes start idempotent: repeat calls reply true
                                // without starting the SDK again.
                                if (!RumState.started) {
                                    AlibabaCloudRum.withServiceId(serviceId)
                                        .withWorkspace("RUM_WORKSPACE_PLACEHOLDER")
                                        .withEndpoint("https://rum-endpoint.example")
                                        .start(context)
                                    RumState.started = true
                                }
                                result.success(true)
                            }
                            "reportException" -> {
                                if (RumState.started) {
                                    // Missing arguments fall back to a DartError type with an
                                    // empty cause and stack.
                                    AlibabaCloudRum.setCustomException(
                                        call.argument<String>("type") ?: "DartError",
                                        call.argument<String>("cause") ?: "",
                                        call.argument<String>("stack") ?: ""
                                    )
                                }
                                // Replies with whether the exception was forwarded. The reply is
                                // false while RUM has not started.
                                result.success(RumState.started)
                            }
                            else -> result.notImplemented()
                        }
                    } catch (error: Exception) {
                        // An SDK failure is logged and returned to Dart as RUM_ERROR, so it does
                        // not escape the call.
                        Log.e("CnRumBridge", "RUM ${call.method} failed", error)
                        result.error("RUM_ERROR", error.message, null)
                    }
                }
            }
            2 -> {
                if (call.method == "moveTaskToBack") {
                    // Passing true moves the whole task to the back even when this activity is not
                    // its root.
                    activity.moveTaskToBack(true)
                    result.success(true)
                } else {
                    result.notImplemented()
                }
            }
            3 -> {
                when (call.method) {
                    "getSystemFontWeightAxes", "getReportFontWeightAxes" -> {
                        // Both font queries share one failure path: the error is logged and Dart
                        // receives an empty map, not an error.
                        try {
                            result.success(
                                if (call.method == "getSystemFontWeightAxes") {
                                    FontAxisResolver.systemWeightAxes()
                                } else {
                                    FontAxisResolver.weightAxesFor("\u96ea", true)
                                }
                            )
                        } catch (error: Exception) {
                            Log.w("SystemSettings", "Unable to resolve report font axes", error)
                            result.success(emptyMap<Any?, Any?>())
                        }
                    }
                    "openBluetoothSettings" -> {
                        try {
                            // If the settings screen cannot be launched, for example because no
                            // activity handles the action, the call answers false.
                            activity.startActivity(Intent("android.settings.BLUETOOTH_SETTINGS"))
                            result.success(true)
                        } catch (error: Exception) {
                            Log.w("SystemSettings", "Unable to open Bluetooth settings", error)
                            result.success(false)
                        }
                    }
                    else -> result.notImplemented()
                }
            }
            else -> {
                // Startup and runtime diagnostics come from the same collector and differ only in
                // the flag passed.
                when (call.method) {
                    "getStartupDiagnostics" -> result.success(activity.collectDiagnostics(true))
                    "getPowerSnapshot" -> result.success(activity.collectBatterySnapshot())
                    "getRuntimeSnapshot" -> result.success(activity.collectDiagnostics(false))
                    else -> result.notImplemented()
                }
            }
        }
    }
}
