/*
 * Adapts one untyped sink object to several roles and casts it on each call. It acts as a
 * BufferSink for protobuf-style varint and tag writes, as an EncoderConfig for encoding a message
 * to text, as a TaskHolder for remapping app set ID task failures, and as an ActiveCall for
 * download retry and chunk callbacks. A method fails with a cast error if sink is not the type it
 * expects, so an instance only works in the role that matches the object it was built with. The
 * download callbacks share the call's state, offset and buffer, and lock the call for some of
 * their updates.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package codec

import actions.Cancellable
import appset.TaskHolder
import appset.AppSetClient as AppSetIdClient
import calls.ActiveCall
import com.alipay.sdk.app.AuthTask
import com.google.android.gms.common.api.ApiException
import download.DownloadListener
import download.ErrorCodes
import encoding.EncoderConfig
import encoding.ProtoWriter
import ub.c as DownloadEvent
import events.FailureEvent
import events.RetryEvent
import com.google.android.gms.tasks.Tasks
import okio.BufferedSink as BufferSink
import okio.ByteString as MessageValue
import java.io.IOException
import java.io.StringWriter
import java.util.concurrent.ExecutorService
import messages.DownloadCallback
import com.squareup.wire.FieldEncoding
import results.DownloadResult
import runnables.BridgeTask
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import tasks.TaskContinuation

class WrappedSink(@JvmField val sink: Any?) : Cancellable, DownloadListener, TaskContinuation {
    constructor(sink: BufferSink) : this(sink as Any?)

    override fun cancel() {
        AuthTask.a(sink as AuthTask)
    }

    fun writeVarint32(value: Int) {
        var valueCopy = value
        val s = (sink as BufferSink?)!!

        // Base-128 varint, lowest group first: 300 writes 0xAC and then 0x02. Because ushr brings
        // in no sign bits, negatives still end, so -1 takes five bytes: four 0xFF, then 0x0F.
        while (valueCopy and 0x7F.inv() != 0) {
            // Write the lower 7 bits and set the highest bit to signal continuation.
            val lower7Bits = valueCopy and 0x7F
            val lower7BitsMsbSet = 0x80 or lower7Bits
            s.writeByte(lower7BitsMsbSet)
            // Logical shift right (no sign extension).
            valueCopy = valueCopy ushr 7
        }

        // Write the remaining bits. No MSB should be set.
        s.writeByte(valueCopy)
    }

    fun writeVarint64(value: Long) {
        var valueCopy = value
        val s = (sink as BufferSink?)!!

        // Same scheme over 64 bits: -1L takes ten bytes, nine 0xFF and a final 0x01.
        while (valueCopy and 0x7FL.inv() != 0L) {
            val lower7Bits = (valueCopy and 0x7FL).toInt()
            val lower7BitsMsbSet = 0x80 or lower7Bits
            s.writeByte(lower7BitsMsbSet)
            valueCopy = valueCopy ushr 7
        }

        s.writeByte(valueCopy.toInt())
    }

    fun writeTag(fieldNumber: Int, fieldEncoding: FieldEncoding) {
        // Puts the field number in the upper bits and the encoding value in the low three: field 1
        // with encoding value 2 gives tag 10.
        writeVarint32(fieldNumber shl 3 or fieldEncoding.value)
    }

    fun writeMessage(value: MessageValue) {
        (sink as BufferSink?)!!.write(value)
    }

    override fun then(task: Task<*>): Any? = run {

        val appSetId = sink as TaskHolder
        // Successful and canceled tasks pass through unchanged; only failures are remapped.
        if (task.isSuccessful || task.isCanceled) {
            return@run task
        }
        val exception = task.exception
        if (exception is ApiException) {
            when (exception.statusCode) {
                // These statuses are retried through the client's executor.
                43001, 43002, 43003, 17 -> {
                    val client = appSetId.client as AppSetIdClient
                    // The caller gets this source's task, and its outcome is left to the
                    // BridgeTask that receives the source on the client's executor.
                    val taskCompletionSource = TaskCompletionSource<Any?>()
                    (client.executor as ExecutorService).execute(BridgeTask(11, client, taskCompletionSource))
                    return@run taskCompletionSource.task
                }

                43000 -> {
                    return@run Tasks.forException(java.lang.Exception("Failed to get app set ID due to an internal error. Please try again later."))
                }

                15 -> {
                    return@run Tasks.forException(java.lang.Exception("The operation to get app set ID timed out. Please try again later."))
                }

                else -> return@run task
            }
        } else {
            // Failures that are not an ApiException, and status codes not listed above, return the
            // original failed task.
            return@run task
        }
    }

    fun encodeToString(message: Any?): String {
        val sw = StringWriter()
        try {
            // The writer takes the encoder maps, the default encoder and the null-handling flag
            // from the sink's configuration.
            val pw = ProtoWriter(
                sw,
                (sink as EncoderConfig?)!!.encoders,
                (sink as EncoderConfig?)!!.valueEncoders,
                (sink as EncoderConfig?)!!.defaultEncoder,
                (sink as EncoderConfig?)!!.ignoreNulls,
            )
            pw.add(message)
            pw.close()
            pw.output.flush()
        } catch (ioe: IOException) {
            // Do nothing
        }
        // On IOException, whatever text was written before the failure is still returned.
        return sw.toString()
    }

    override fun onRetryEvent(event: DownloadEvent) {
        val call = sink as ActiveCall
        if (event is RetryEvent) {
            val attempt = event.attempt
            // At the limit, the retry is asked for one attempt less: with limit 3, both attempt 3
            // and attempt 2 call retry(2).
            if (call.retry(if (call.attemptLimit == attempt) attempt - 1 else attempt)) {
                synchronized(call) {
                    // Resetting state to 0 keeps the call going for the retry; a rejected retry,
                    // or any event that is not a RetryEvent, finishes the call instead.
                    call.state = 0
                }
                return
            }
        }
        synchronized(call) {
            call.finish()
        }
    }

    override fun onDownloadChunk(callback: DownloadCallback) {
        val result = callback as DownloadResult
        val call = sink as ActiveCall
        val rc = result.rc
        // A nonzero rc ends the call under its lock without touching the buffer.
        if (rc != 0) {
            ActiveCall.LOG.error(rc, "Download failed: {}")
            FailureEvent(ErrorCodes.describe(result.rc))
            synchronized(call) {
                call.finish()
            }
            return
        }
        // State 0, which onRetryEvent sets after an accepted retry, is treated here as a
        // cancellation.
        if (call.state == 0) {
            ActiveCall.LOG.info("Download canceled")
            synchronized(call) {
                call.finish()
            }
            return
        }
        val off = result.off
        call.offset = off
        // Only the chunk at offset 0 allocates the buffer, sized by result.len, so later chunks
        // must fit inside it; with len 10 and a first chunk of 4 bytes, offset becomes 4.
        if (off == 0) {
            call.buffer = ByteArray(result.len)
        }
        val data = result.data
        System.arraycopy(data, 0, call.buffer, off, data.size)
        call.offset += result.data.size
        val length = call.buffer.size
        System.currentTimeMillis()
        return
    }
}
