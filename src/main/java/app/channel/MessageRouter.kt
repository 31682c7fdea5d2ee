/*
 * Routes messages from a Flutter BasicMessageChannel to upload and transfer operations on a
 * DeviceIdentityManager, and the constructor's mode fixes which operation this instance performs. Each
 * message is a positional argument list, and the router casts the arguments, calls the holder and
 * answers through the Reply once. A success is a one-element list holding the result or null, and
 * a failure is a three-element list of code, message and details. Modes 0 to 3 reply
 * synchronously, mode 4 replies later from a response callback, and any other mode cancels and
 * drops a transfer.
 */
package app.channel

import android.util.Log
import app.device.DeviceIdentityManager
import io.flutter.plugin.common.BasicMessageChannel
import transfer.ActiveCall
import transfer.ActiveCall as CallCanceler
import transfer.ActiveCall as ServiceCall
import transfer.Response as ResponseType
import transfer.ResponseCallback

/**
 * Handles the messages of one channel; [mode] selects the operation run on [api].
 */
class MessageRouter(
    @JvmField val api: DeviceIdentityManager,
    @JvmField val mode: Int
) : BasicMessageChannel.MessageHandler<Any?> {


    /**
     * Dispatches on the instance's fixed mode, and every branch replies once, either before
     * returning or, for mode 4, from the callback.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (mode) {
            0 -> {
                // The message must be a list with a String key at index 0 and a String target at
                // index 1; these casts run before the try block, so a malformed message throws out
                // of onMessage instead of becoming an error reply.
                val args = message as List<Any?>
                val uniqueKey = args[0] as String
                val target = args[1] as String
                var wrapped: List<Any?>
                try {
                    api.startUpload(uniqueKey, target)
                    // A call that returns nothing succeeds with listOf(null), a one-element list
                    // the receiver reads as success without a value.
                    wrapped = listOf(null)
                } catch (exception: Throwable) {
                    // A FlutterError keeps its own code and message with null details, and any
                    // other throwable is described by class name, toString, and cause plus stack
                    // trace; for example IllegalStateException("busy") gives
                    // ["IllegalStateException", "java.lang.IllegalStateException: busy", "Cause:
                    // null, Stacktrace: ..."].
                    wrapped = if (exception is FlutterError) {
                        listOf(exception.code, exception.message, null)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(wrapped)
            }

            // Modes 1 to 3 take only the key at index 0 and otherwise use the same success and
            // error encoding as mode 0.
            1 -> {
                val uniqueKey = (message as List<Any?>)[0] as String
                var wrapped: List<Any?>
                try {
                    api.pauseUpload(uniqueKey)
                    wrapped = listOf(null)
                } catch (exception: Throwable) {
                    wrapped = if (exception is FlutterError) {
                        listOf(exception.code, exception.message, null)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(wrapped)
            }

            2 -> {
                val uniqueKey = (message as List<Any?>)[0] as String
                var wrapped: List<Any?>
                try {
                    api.resumeUpload(uniqueKey)
                    wrapped = listOf(null)
                } catch (exception: Throwable) {
                    wrapped = if (exception is FlutterError) {
                        listOf(exception.code, exception.message, null)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(wrapped)
            }

            3 -> {
                val uniqueKey = (message as List<Any?>)[0] as String
                var wrapped: List<Any?>
                try {
                    api.cancelUpload(uniqueKey)
                    wrapped = listOf(null)
                } catch (exception: Throwable) {
                    wrapped = if (exception is FlutterError) {
                        listOf(exception.code, exception.message, null)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(wrapped)
            }

            4 -> {
                val args = message as List<Any?>
                val uniqueKey = args[0] as String
                val name = args[1] as String
                // Both callback paths share this so the reply matches the synchronous modes: a
                // failure becomes the three-element error list and a success becomes the
                // one-element list holding the response.
                val onResult = { result: Result<ResponseType> ->
                    val error = result.exceptionOrNull()
                    if (error != null) {
                        reply.reply(
                            if (error is FlutterError) {
                                listOf(error.code, error.message, null)
                            } else {
                                listOf(
                                    error.javaClass.simpleName,
                                    error.toString(),
                                    "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error)
                                )
                            }
                        )
                    } else {
                        reply.reply(listOf(result.getOrNull()))
                    }
                }
                // This branch has no try block, and the reply is sent only from the callback, so
                // onMessage returns before the channel gets its answer.
                val transfer: ServiceCall = api.getOrCreateTransfer(uniqueKey)
                val callback = object : ResponseCallback<ResponseType> {
                    override fun onResponse(response: ResponseType) {
                        onResult(Result.success(response))
                    }

                    override fun onError(error: Throwable) {
                        onResult(Result.failure(error))
                    }
                }
                val payload = HashMap<String, Any?>()
                payload["name"] = name
                // Request for the entry called [name], answered within 2500 ms
                transfer.send(0, 1, payload, 2500L, ResponseType::class.java, callback)
            }

            else -> {
                // Any mode other than 0 to 4 lands here and treats index 0 as the key of a
                // transfer to drop.
                val uniqueKey = (message as List<Any?>)[0] as String
                var wrapped: List<Any?>
                try {
                    // Removal comes first, so the entry leaves the map even if cancelling its
                    // handle then throws; an unknown key yields null, and the branch still replies
                    // with success.
                    val transfer: ServiceCall? =
                        (api.cache as LinkedHashMap<String, Any?>).remove(uniqueKey) as ActiveCall?
                    if (transfer != null) {
                        // A transfer with no handle is removed with nothing to cancel.
                        val handle = transfer.handle
                        if (handle != null) {
                            (handle as CallCanceler).cancel()
                        }
                    }
                    wrapped = listOf(null)
                } catch (exception: Throwable) {
                    wrapped = if (exception is FlutterError) {
                        listOf(exception.code, exception.message, null)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                // A failed cast of transfers, or a throw from cancel(), is reported with the same
                // error list as the other modes.
                reply.reply(wrapped)
            }
        }
    }
}
