/*
 * Connects a Dart event stream to system state sources. On listen it stores the sink on the
 * activity and registers three sources: a Bluetooth adapter receiver, a power and screen receiver,
 * and a default network callback. Each source is kept in an activity field, and those fields also
 * act as registration guards. onCancel unregisters the receivers and nulls their fields, so a
 * later listen registers fresh ones.
 */
package app.audio

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.PowerManager
import android.util.Log
import app.network.NetworkCallbackListener
import com.app.heygo.MainActivity
import io.flutter.plugin.common.EventChannel

class SystemStateStreamHandler(
    private val activity: MainActivity
) : EventChannel.StreamHandler {
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        activity.eventSink = events
        // Registering only when the field is null stops repeated onListen calls from adding a
        // second receiver for the same broadcasts.
        if (activity.registeredReceiver == null) {
            val receiver = SystemStateReceiver(activity, 0)
            activity.registeredReceiver = receiver
            activity.registerReceiverSafely(
                receiver,
                IntentFilter(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED)
            )
        }
        if (activity.secondaryReceiver == null) {
            val receiver = SystemStateReceiver(activity, 1)
            activity.secondaryReceiver = receiver
            activity.registerReceiverSafely(
                receiver,
                IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED).apply {
                    addAction(Intent.ACTION_POWER_CONNECTED)
                    addAction(Intent.ACTION_POWER_DISCONNECTED)
                    addAction(Intent.ACTION_SCREEN_ON)
                    addAction(Intent.ACTION_SCREEN_OFF)
                }
            )
        }
        if (activity.networkCallback == null) {
            val connectivityManager =
                activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val callback = NetworkCallbackListener(activity, 1)
            // The field is set before registering, so later listens skip this block even if
            // registration throws.
            activity.networkCallback = callback
            try {
                connectivityManager.registerDefaultNetworkCallback(callback)
            } catch (error: Exception) {
                Log.w("NativeDiagnostics", "register network callback failed", error)
            }
        }
        // Runs on every listen, including when all registrations already existed.
        MainActivity.sendNetworkChange(activity, null, 3)
        activity.emitLifecycleEvent("event_channel_listen")
    }

    override fun onCancel(arguments: Any?) {
        activity.stopNetworkMonitoring()
        // Unregister failures are swallowed and the fields are cleared anyway, so cancel always
        // leaves them null.
        activity.registeredReceiver?.let { receiver ->
            try {
                activity.unregisterReceiver(receiver)
            } catch (_: Exception) {
                // Receiver may already be unregistered.
            }
        }
        activity.registeredReceiver = null
        activity.secondaryReceiver?.let { receiver ->
            try {
                activity.unregisterReceiver(receiver)
            } catch (_: Exception) {
                // Receiver may already be unregistered.
            }
        }
        activity.secondaryReceiver = null
        activity.eventSink = null
    }
}
