/*
 * The app's one activity, the Flutter host: configureFlutterEngine creates every platform channel
 * and adds every plug-in that the Dart side talks to. It also holds the state of the system-state
 * event stream: its sink, its receivers and network callback, and the events they send.
 */
package com.app.heygo

import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.Process
import android.os.SystemClock
import android.util.Log
import app.audio.BridgeMethodHandler
import app.audio.DeviceStorageChannel
import app.audio.ImuRecorder
import app.audio.InstallSourceChannel
import app.audio.OpusDecoderChannel
import app.audio.PluginHandler
import app.audio.SystemStateStreamHandler
import app.audio.VoiceBroadcastController
import app.codec.AudioRecorderPlugin
import app.channel.DeviceManagementPlugin
import app.pay.DirectPayPlugin
import app.ride.ForegroundOwnerChannel
import app.util.handleLauncherIntent
import com.aldavio.ski25.flutter.Ski25EnginePlugin
import com.mapbox.maps.renderer.DispatchRunnable
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

/**
 * Of its fields, stopNetworkMonitoring clears networkCallback and activeNetwork; eventSink and
 * both receivers are not reset anywhere in this class.
 */
class MainActivity : FlutterActivity() {
    /**
     * Read inside the block that emitEvent posts, so its value when that block runs, not when the
     * event was made, decides whether the event is delivered.
     */
    var eventSink: EventChannel.EventSink? = null
    var registeredReceiver: BroadcastReceiver? = null
    var secondaryReceiver: BroadcastReceiver? = null
    /**
     * stopNetworkMonitoring unregisters whatever callback is held here and then sets it back to
     * null.
     */
    var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * For a refresh, sendNetworkChange asks about this network first and falls back to
     * ConnectivityManager.activeNetwork only while it is null.
     */
    var activeNetwork: Network? = null
    /**
     * Bound to the main looper: emitEvent posts its deliveries here, and networkTimeoutTask is
     * removed from this queue when monitoring stops.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    // Refreshes the network state a while after a loss, once the system may have moved on.
    val networkTimeoutTask: Runnable = DispatchRunnable(this, 22)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Handled here for the starting intent and in onNewIntent for intents that reach the
        // already running activity.
        handleLauncherIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleLauncherIntent(intent)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // Channel names here and below must match those the Dart side uses, or its calls find no
        // handler.
        EventChannel(flutterEngine.dartExecutor.binaryMessenger, "com.app.heygo/system_state/events")
            .setStreamHandler(SystemStateStreamHandler(this))
        DeviceStorageChannel(this, flutterEngine)
        InstallSourceChannel(this, flutterEngine)
        VoiceBroadcastController(this, flutterEngine)
        ImuRecorder(this, flutterEngine)
        OpusDecoderChannel(flutterEngine)
        // One channel per bridge kind: 0 video surface, 1 RUM, 2 task control, 3 system settings, 4 diagnostics.
        listOf("video_surface", "rum", "task_control", "system_settings", "diagnostics").forEachIndexed { kind, name ->
            MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.app.heygo/$name")
                .setMethodCallHandler(BridgeMethodHandler(this, kind))
        }
        // Plug-ins added through the engine's plugin registry receive its attach callbacks,
        // whereas the channels above are bound to the messenger directly.
        flutterEngine.plugins.add(Ski25EnginePlugin())
        flutterEngine.plugins.add(DirectPayPlugin())
        flutterEngine.plugins.add(AudioRecorderPlugin())
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.app.heygo/ride_service")
            .setMethodCallHandler(PluginHandler(ForegroundOwnerChannel(this), 2))
        flutterEngine.plugins.add(DeviceManagementPlugin())
        flutterEngine.plugins.add(com.lib.flutter_blue_plus.BluetoothPlugin())
    }

    /**
     * From Android 13 (TIRAMISU) registration takes an export flag, and RECEIVER_NOT_EXPORTED
     * keeps broadcasts from other apps out. Any exception is logged and swallowed, so the caller
     * gets no sign that the receiver was not registered.
     */
    fun registerReceiverSafely(receiver: BroadcastReceiver, filter: IntentFilter) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(receiver, filter)
            }
        } catch (error: Exception) {
            Log.w("NativeDiagnostics", "register receiver failed", error)
        }
    }

    fun stopNetworkMonitoring() {
        // Removed first so a pending timeout refresh does not fire after monitoring stops;
        // removing is harmless if none is queued.
        mainHandler.removeCallbacks(networkTimeoutTask)
        networkCallback?.let { callback ->
            try {
                (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(callback)
            } catch (_: Exception) {
                // Callback may already be unregistered.
            }
        }
        // Cleared whether or not unregistering threw, so nothing held here outlives the stop.
        networkCallback = null
        activeNetwork = null
    }

    // Sinks are used on the main thread; network callbacks arrive on another one.
    fun emitEvent(event: Map<String, Any?>) {
        // Posted even when called on the main thread, so delivery always waits for a later turn of
        // the main queue; with no sink at that point the event is dropped.
        mainHandler.post { eventSink?.success(event) }
    }

    fun emitLifecycleEvent(name: String) {
        // The timestamp is taken when the event is built, before the post, so it can slightly
        // precede delivery.
        emitEvent(mapOf("type" to "lifecycle", "event" to name, "changed_at_ms" to System.currentTimeMillis()))
    }

    fun collectBatterySnapshot(): Map<String, Any?> {
        val battery = getSystemService(BATTERY_SERVICE) as BatteryManager
        val power = getSystemService(POWER_SERVICE) as PowerManager
        // BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage, e.g. 57 for 57%;
        // interactive tells whether the screen is in an interactive state.
        return mapOf(
            "battery" to mapOf(
                "level" to battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY),
                "charging" to battery.isCharging,
                "power_save_mode" to power.isPowerSaveMode
            ),
            "display" to mapOf("interactive" to power.isInteractive)
        )
    }

    // The process's memory and threads now; at startup also the app's build and the device.
    fun collectDiagnostics(startup: Boolean): Map<String, Any?> {
        // Heap used is totalMemory minus freeMemory: a 64 MiB heap with 24 MiB free gives 40 MiB
        // used, while heap_max_bytes is the ceiling the heap may grow to.
        val runtime = Runtime.getRuntime()
        val memory = ActivityManager.MemoryInfo()
        (getSystemService(ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memory)
        // Mutable so the startup block can add the app and device entries to the same map.
        // process_uptime_ms subtracts the process start from now on the same elapsed-realtime
        // clock, e.g. 90000 minus 30000 gives 60000.
        val diagnostics = mutableMapOf<String, Any?>(
            "collected_at_ms" to System.currentTimeMillis(),
            "process_uptime_ms" to SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime(),
            "threads" to Thread.activeCount(),
            "memory" to mapOf(
                "heap_used_bytes" to runtime.totalMemory() - runtime.freeMemory(),
                "heap_max_bytes" to runtime.maxMemory(),
                "available_bytes" to memory.availMem,
                "low_memory" to memory.lowMemory
            )
        )
        if (startup) {
            // Flags 0 asks for the basic package record, which is enough for the version name and
            // code.
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            diagnostics["app"] = mapOf("version_name" to packageInfo.versionName, "version_code" to packageInfo.longVersionCode)
            diagnostics["device"] = mapOf("manufacturer" to Build.MANUFACTURER, "model" to Build.MODEL, "sdk_int" to Build.VERSION.SDK_INT)
        }
        return diagnostics
    }

    companion object {
        // kind: 1 the network in use was lost, 2 its capabilities changed, 3 a refresh.
        @JvmStatic
        fun sendNetworkChange(activity: MainActivity, capabilities: NetworkCapabilities?, kind: Int) {
            // Example: kind 1 with null capabilities leaves current null, so the event reads lost,
            // available false, transport none, and has_internet, validated and captive_portal all
            // false.
            val connectivity = activity.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            // A refresh reads the network in use; a loss leaves none until the next one is available.
            val current = capabilities ?: if (kind == 3) {
                (activity.activeNetwork ?: connectivity.activeNetwork)?.let(connectivity::getNetworkCapabilities)
            } else {
                null
            }
            // First match wins: a VPN running over Wi-Fi carries both transports and is reported
            // as wifi; vpn appears only when none of the three before it is present.
            val transport = when {
                current == null -> "none"
                current.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                current.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
                current.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                current.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "vpn"
                else -> "other"
            }
            activity.emitEvent(
                mapOf(
                    "type" to "network",
                    "change" to when (kind) {
                        // Any kind other than 1 or 2, including 3, is reported as refresh.
                        1 -> "lost"
                        2 -> "capabilities"
                        else -> "refresh"
                    },
                    "available" to (current != null),
                    "transport" to transport,
                    "has_internet" to (current?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true),
                    "validated" to (current?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true),
                    "captive_portal" to (current?.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL) == true),
                    "changed_at_ms" to System.currentTimeMillis()
                )
            )
        }

        @JvmStatic
        fun bluetoothStateName(state: Int): String =
            when (state) {
                BluetoothAdapter.STATE_OFF -> "off"
                BluetoothAdapter.STATE_TURNING_ON -> "turning_on"
                BluetoothAdapter.STATE_ON -> "on"
                BluetoothAdapter.STATE_TURNING_OFF -> "turning_off"
                else -> "unknown"
            }
    }
}
