/*
 * Stand-in for a device that the device-management library manages (no device here): one per
 * Bluetooth address, keeping its image slots and files in memory. It takes images and files in
 * chunks, marks an uploaded image for test or confirms it, swaps a pending image in on reset,
 * answers a file's status, and answers an error code where a request can't be met.
 */
package ble

import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import ub.DeviceError

class Device {
    /** An image in a slot: slot 0 runs, slot 1 takes uploads. The version is the image header's. */
    class Slot(val image: Int, var slot: Int, data: ByteArray) {
        val hash = sha256(data)
        val version = if (data.size < 24) "0.0.0" else "${data[20].toUByte()}.${data[21].toUByte()}.${(data[22].toInt() and 255) or (data[23].toInt() and 255 shl 8)}"
        val bootable = true
        var pending = false
        var confirmed = false
        var active = false
        var permanent = false
    }

    val slots = ArrayList<Slot>()
    private val files = HashMap<String, ByteArray>()
    private val incoming = HashMap<String, ByteArrayOutputStream>()

    /** Appends [chunk], which must start at [offset]; gives the whole once [total] bytes are in. */
    private fun receive(key: String, offset: Int, chunk: ByteArray, total: Int): ByteArray? {
        val buffer = if (offset == 0) ByteArrayOutputStream().also { incoming[key] = it } else incoming[key]
        if (buffer == null || buffer.size() != offset) throw DeviceError(BAD_STATE)
        buffer.write(chunk)
        return if (buffer.size() < total) null else incoming.remove(key)!!.toByteArray()
    }

    fun writeFile(name: String, offset: Int, chunk: ByteArray, total: Int) {
        receive("file $name", offset, chunk, total)?.let { files[name] = it }
    }

    /** Takes an image into slot 1; a given hash must be the SHA-256 of what arrived. */
    fun writeImage(image: Int, offset: Int, chunk: ByteArray, total: Int, hash: ByteArray?) {
        val data = receive("image $image", offset, chunk, total) ?: return
        val uploaded = Slot(image, 1, data)
        if (hash != null && !hash.contentEquals(uploaded.hash)) throw DeviceError(INVALID)
        slots.removeAll { it.image == image && it.slot == 1 }
        slots += uploaded
    }

    private fun slotWith(hash: ByteArray) = slots.firstOrNull { it.hash.contentEquals(hash) } ?: throw DeviceError(NO_ENTRY)

    /** Marks the uploaded image with [hash] to run once, on the next reset. */
    fun test(hash: ByteArray) {
        slotWith(hash).apply { if (active) throw DeviceError(BAD_STATE) else pending = true }
    }

    /** Confirms the running image with [hash], or marks an uploaded one to run for good. */
    fun confirm(hash: ByteArray) {
        slotWith(hash).apply { if (active) confirmed = true else { pending = true; permanent = true } }
    }

    /** Restarts: each pending image swaps into slot 0 and runs, confirmed if it was made permanent. */
    fun reset() {
        for (next in slots.filter { it.slot == 1 && it.pending }) {
            slots.filter { it.image == next.image && it.slot == 0 }.forEach { it.slot = 1; it.active = false }
            next.slot = 0
            next.active = true
            next.pending = false
            next.confirmed = next.permanent
        }
        slots.sortWith(compareBy({ it.image }, { it.slot }))
    }

    /** The file group's requests: a read (op 0) of a file's status (id 1) answers its length. */
    fun request(op: Int, id: Int, payload: Map<String, Any?>): Map<String, Any?> {
        if (op != 0 || id != 1) throw DeviceError(NOT_SUPPORTED)
        return mapOf("len" to (files[payload["name"]] ?: throw DeviceError(NO_ENTRY)).size)
    }

    companion object {
        const val INVALID = 3
        const val NO_ENTRY = 5
        const val BAD_STATE = 6
        const val NOT_SUPPORTED = 8

        private val devices = HashMap<String, Device>()

        fun sha256(data: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(data)

        @JvmStatic
        fun at(address: String): Device = synchronized(devices) { devices.getOrPut(address) { Device() } }
    }
}
