/*
 * Stand-in for the BLE library's device connection (not served) that DeviceIdentityManager's
 * transfer role opens; no job of this build runs it.
 */
package ble

import android.bluetooth.BluetoothDevice
import android.content.Context
import settings.ConnectionSettings

class DeviceConnection(context: Context, device: BluetoothDevice, settings: ConnectionSettings) {
    var autoConnect = false
}
