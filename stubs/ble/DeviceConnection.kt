/*
 * Stand-in for the device-management library's BLE transport (not served). The link is
 * Robolectric's BluetoothDevice, and the in-memory Device at its address answers on the main
 * looper: a request's answer, or the error code the device answered, goes to the caller; a chunk
 * of data first takes its time on the link, so the Android clock paces uploads.
 */
package ble

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import settings.ConnectionSettings

class DeviceConnection(context: Context, device: BluetoothDevice, settings: ConnectionSettings) {
    var autoConnect = false
    private val address = device.address
    private val handler = Handler(Looper.getMainLooper())

    fun <T> send(request: (Device) -> T, onAnswer: (T) -> Unit, onError: (ub.c) -> Unit, linkTime: Long = 0) {
        handler.postDelayed({
            val answer = try {
                request(Device.at(address))
            } catch (error: ub.c) {
                return@postDelayed onError(error)
            }
            onAnswer(answer)
        }, linkTime)
    }

    companion object {
        /** The bytes of one packet, and its time on the link. */
        const val PACKET = 128
        const val PACKET_MS = 10L
    }
}
