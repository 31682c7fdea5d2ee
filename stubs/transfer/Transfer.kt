/*
 * Stand-ins for the device-management library's file manager (renamed internals, not served) over
 * a DeviceConnection. DeviceIdentityManager's transfer role starts, pauses, resumes and cancels its
 * uploads: an upload reads the file at its path and sends it to the device under that name, a
 * packet at a time, telling its UploadCallback of each; a paused upload goes on from where it
 * stopped. MessageRouter sends it requests, whose answers fill the response class it names.
 */
package transfer

import ble.DeviceConnection
import java.io.File
import java.io.IOException
import java.util.logging.Logger

class ActiveCall(private val connection: DeviceConnection) {
    /** 0 idle, 1 uploading, 3 paused. */
    var state = 0

    /** The upload's callback, the file's name on the device and its bytes. */
    var target: Any? = null
    var fileId: Any? = null
    var options: Any? = null

    /** The running upload, which MessageRouter cancels when it drops the transfer. */
    val handle: ActiveCall? get() = if (state == 0) null else this
    private var offset = 0
    private var sending = false

    fun execute(task: StartTransferTask) = task.run()

    @Synchronized
    fun upload(target: Any?, fileId: Any?, options: Any?) {
        this.target = target
        this.fileId = fileId
        this.options = options
        if (!sending) sendPacket()
    }

    private fun sendPacket() {
        val data = options as ByteArray
        val end = minOf(offset + DeviceConnection.PACKET, data.size)
        sending = true
        connection.send({ it.writeFile(fileId as String, offset, data.copyOfRange(offset, end), data.size) }, {
            synchronized(this) {
                sending = false
                if (state == 0) return@send
                offset = end
                val callback = target as UploadCallback
                callback.onUploadProgressChanged(end, data.size, System.currentTimeMillis())
                if (end == data.size) {
                    state = 0
                    offset = 0
                    callback.onUploadCompleted()
                } else if (state == 1) {
                    sendPacket()
                }
            }
        }, { error ->
            synchronized(this) {
                sending = false
                state = 0
                offset = 0
                (target as UploadCallback).onUploadFailed(error)
            }
        }, DeviceConnection.PACKET_MS)
    }

    @Synchronized
    fun cancel() {
        state = 0
        offset = 0
        (target as UploadCallback).onUploadCanceled()
    }

    fun <T : MutableMap<String, Any?>> send(op: Int, commandId: Int, payload: Map<String, Any?>, timeout: Long, type: Class<T>, callback: ResponseCallback<T>) =
        connection.send({ it.request(op, commandId, payload) }, { callback.onResponse(type.getDeclaredConstructor().newInstance().apply { putAll(it) }) }, callback::onError)

    interface Log {
        fun debug(message: String)

        fun info(message: String)

        fun warn(message: String)
    }

    companion object {
        @JvmField
        val log: Log = object : Log {
            private val logger = Logger.getLogger("ActiveCall")

            override fun debug(message: String) = logger.fine(message)

            override fun info(message: String) = logger.info(message)

            override fun warn(message: String) = logger.warning(message)
        }
    }
}

/** Starts an upload of the file at [path]; a file that can't be read fails the upload at once. */
class StartTransferTask(private val transfer: ActiveCall, private val path: String, private val callback: Any?) : Runnable {
    override fun run() {
        val data = try {
            File(path).readBytes()
        } catch (error: IOException) {
            return (callback as UploadCallback).onUploadFailed(ub.c(error.toString()))
        }
        synchronized(transfer) {
            transfer.state = 1
            transfer.upload(callback, path, data)
        }
    }
}

interface UploadCallback {
    fun onUploadProgressChanged(current: Int, total: Int, timestamp: Long)

    fun onUploadCompleted()

    fun onUploadFailed(error: ub.c)

    fun onUploadCanceled()
}

/** A response's fields, as the device answered them. */
class Response : LinkedHashMap<String, Any?>()

interface ResponseCallback<T> {
    fun onResponse(response: T)

    fun onError(error: Throwable)
}
