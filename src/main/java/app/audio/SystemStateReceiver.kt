/*
 * Turns system broadcasts into events sent through the activity's emitEvent. One instance reports
 * Bluetooth adapter state transitions. Another reports power saving, charger and screen changes
 * together with a battery and display snapshot. Each event carries the wall-clock time at which it
 * was handled.
 */
package app.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import com.app.heygo.MainActivity

class SystemStateReceiver(
    private val activity: MainActivity,
    private val kind: Int
) : BroadcastReceiver() {
    // kind 0 reports Bluetooth adapter state, any other value power and screen changes.
    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            0 -> {
                // Other actions reaching this instance are ignored. Missing state extras read as
                // BluetoothAdapter.ERROR before being converted to names.
                if (intent?.action == android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED) {
                    val state = intent.getIntExtra(
                        android.bluetooth.BluetoothAdapter.EXTRA_STATE,
                        android.bluetooth.BluetoothAdapter.ERROR
                    )
                    val previousState = intent.getIntExtra(
                        android.bluetooth.BluetoothAdapter.EXTRA_PREVIOUS_STATE,
                        android.bluetooth.BluetoothAdapter.ERROR
                    )
                    activity.emitEvent(
                        mapOf(
                            "type" to "bluetooth_adapter",
                            "state" to MainActivity.bluetoothStateName(state),
                            "previous_state" to MainActivity.bluetoothStateName(previousState),
                            "changed_at_ms" to System.currentTimeMillis()
                        )
                    )
                }
            }

            else -> {
                // A null intent or a null action ends handling without an event, and actions
                // outside the list below are ignored.
                val action = intent?.action ?: return
                when (action) {
                    PowerManager.ACTION_POWER_SAVE_MODE_CHANGED,
                    Intent.ACTION_POWER_CONNECTED,
                    Intent.ACTION_POWER_DISCONNECTED,
                    Intent.ACTION_SCREEN_ON,
                    Intent.ACTION_SCREEN_OFF -> {
                        // A fresh snapshot is taken for every broadcast. Only its battery and
                        // display entries are forwarded, and each is null if the snapshot lacks
                        // it.
                        val snapshot = activity.collectBatterySnapshot()
                        activity.emitEvent(
                            mapOf(
                                "type" to "power",
                                "action" to action,
                                "battery" to snapshot["battery"],
                                "display" to snapshot["display"],
                                "changed_at_ms" to System.currentTimeMillis()
                            )
                        )
                    }
                }
            }
        }
    }
}
