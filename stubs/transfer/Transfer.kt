/*
 * Stand-ins for the BLE library's file transfer (renamed internals, not served) that
 * DeviceIdentityManager's transfer role starts, pauses, resumes and cancels; no job of this build
 * runs it.
 */
package transfer

import ble.DeviceConnection
import java.util.logging.Logger

class ActiveCall(connection: DeviceConnection) {
    var state = 0
    val target: Any? = null
    val fileId: Any? = null
    val options: Any? = null

    fun cancel(): Unit = throw UnsupportedOperationException("no BLE transfer in this build")

    fun upload(target: Any?, fileId: Any?, options: Any?): Unit = throw UnsupportedOperationException("no BLE transfer in this build")

    fun execute(task: StartTransferTask): Unit = throw UnsupportedOperationException("no BLE transfer in this build")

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

class StartTransferTask(transfer: ActiveCall, previousUploadId: String, callback: Any?)
