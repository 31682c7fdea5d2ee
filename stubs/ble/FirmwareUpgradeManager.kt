/*
 * Stand-ins for the device-management library's image manager and firmware upgrade manager (not
 * served), over a DeviceConnection. The upgrade validates, uploads each image to the device's
 * slot 1, then tests, resets into and confirms them as the mode says, waiting the estimated swap
 * time after a reset. As the library's dispatcher it posts each state change and a failure to the
 * main thread as the BackgroundTask kinds 5 and 6 that report them through its callback, an
 * UpdateController; the upload's progress goes to that callback as a FirmwareUpgradeCallback.
 */
package ble

import android.os.Handler
import android.os.Looper
import app.channel.BackgroundTask
import app.channel.FirmwareUpgradeConfiguration
import app.firmware.FirmwareUpgradeMode
import app.upgrade.UpgradeEventDispatcher
import rb.c as State

class ImageManager(private val connection: DeviceConnection) {
    fun list(callback: lb.b_2) = connection.send({ bc.a_2(it.slots.toList()) }, callback::f, callback::c)
}

/** An image to upload: its number, its bytes and, if given, the hash the device must find. */
class FirmwareImage(val image: Int, val data: ByteArray, val hash: ByteArray?)

interface FirmwareUpgradeCallback {
    fun onUploadProgressChanged(bytesSent: Int, imageSize: Int, timestamp: Long)
}

class FirmwareUpgradeManager(private val connection: DeviceConnection, override val callback: Any?) : UpgradeEventDispatcher {
    private val handler = Handler(Looper.getMainLooper())
    private var state = State.NONE

    fun start(images: List<FirmwareImage>, settings: FirmwareUpgradeConfiguration) {
        val steps = when (settings.firmwareUpgradeMode) {
            FirmwareUpgradeMode.TEST_ONLY -> listOf(State.TEST, State.RESET)
            FirmwareUpgradeMode.TEST_AND_CONFIRM -> listOf(State.TEST, State.RESET, State.CONFIRM)
            FirmwareUpgradeMode.CONFIRM_ONLY -> listOf(State.CONFIRM, State.RESET)
            FirmwareUpgradeMode.UPLOAD_ONLY -> listOf()
        }
        val chunk = settings.reassemblyBufferSize.toInt().takeIf { it > 0 } ?: DeviceConnection.PACKET
        run(listOf(State.VALIDATE, State.UPLOAD) + steps + State.SUCCESS, images, chunk, settings.estimatedSwapTime)
    }

    private fun run(steps: List<State>, images: List<FirmwareImage>, chunk: Int, swapTime: Long) {
        handler.post(BackgroundTask(this, state, steps[0], 5))
        state = steps[0]
        val next = { if (steps.size > 1) run(steps.drop(1), images, chunk, swapTime) }
        val hashes = images.map { it.hash ?: Device.sha256(it.data) }
        when (state) {
            State.VALIDATE -> request({ it.slots.size }, next)
            State.UPLOAD -> upload(images, 0, 0, chunk, next)
            State.TEST -> request({ device -> hashes.forEach(device::test) }, next)
            State.RESET -> request({ it.reset() }) { handler.postDelayed(next, swapTime) }
            State.CONFIRM -> request({ device -> hashes.forEach(device::confirm) }, next)
            else -> next()
        }
    }

    private fun <T> request(action: (Device) -> T, then: () -> Unit) = connection.send(action, { then() }, ::fail)

    private fun upload(images: List<FirmwareImage>, index: Int, offset: Int, chunk: Int, then: () -> Unit) {
        if (index == images.size) return then()
        val image = images[index]
        val end = minOf(offset + chunk, image.data.size)
        connection.send({ it.writeImage(image.image, offset, image.data.copyOfRange(offset, end), image.data.size, image.hash) }, {
            (callback as FirmwareUpgradeCallback).onUploadProgressChanged(end, image.data.size, System.currentTimeMillis())
            if (end == image.data.size) upload(images, index + 1, 0, chunk, then) else upload(images, index, end, chunk, then)
        }, ::fail, DeviceConnection.PACKET_MS)
    }

    private fun fail(error: ub.c) {
        handler.post(BackgroundTask(this, state, error, 6))
    }
}
