/*
 * Stand-in for the device-management library's download call (a renamed internal of a BLE library
 * that is not served) whose retry and chunk callbacks codec.WrappedSink handles: its attempts, the
 * state that the callbacks reset, the offset and buffer that chunks fill, and its log, which
 * writes to java.util.logging. Nothing in this build creates a download call.
 */
package calls

import java.util.logging.Logger

interface ActiveCall {
    val attemptLimit: Int
    var state: Int
    var offset: Int
    var buffer: ByteArray

    /** Asks for the given attempt; false when the call gives up. */
    fun retry(attempt: Int): Boolean

    fun finish()

    object LOG {
        private val logger = Logger.getLogger("ActiveCall")

        /** Logs the message with the first {} replaced by the value. */
        fun error(value: Any?, message: String) = logger.severe(message.replaceFirst("{}", value.toString()))

        fun info(message: String) = logger.info(message)
    }
}
