/*
 * Bridges a Flutter method channel to a native Ski25Processor. The two status queries are answered
 * at once on the calling thread. Every other call is queued on one single-thread executor, so
 * processor work runs one call at a time in arrival order, and each queued call's queue wait and
 * run time are passed to recordCall in microseconds. A failure becomes a status code via
 * statusFromThrowable. For methods whose reply has a fixed shape, that status is sent back as a
 * success map with zeroed fields, so Dart always receives the same keys, and some failing methods
 * also call invalidateProcessor. The recordingResults path reads a completed run result into
 * little-endian direct buffers, page by page, checking counts and ranges before returning byte
 * arrays.
 */
package com.aldavio.ski25.flutter

import android.os.SystemClock
import com.aldavio.ski25.Ski25CalibrationException
import com.aldavio.ski25.Ski25InputBuffers
import com.aldavio.ski25.Ski25Processor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class Ski25EnginePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel
    /**
     * Only the queued work reads or replaces this; requireProcessor fails with "engine not open"
     * while it is null.
     */
    private var processor: Ski25Processor? = null
    /**
     * While this is non-null, recordingResults refuses every operation with
     * Ski25NativeStatusException(-17, 0).
     */
    private var recordingRecovery: Ski25Processor.RecordingRecovery? = null
    /**
     * recordingResults compares the caller's owner_token against this value and refuses on any
     * mismatch, including when this is null.
     */
    private var recordingToken: String? = null
    /**
     * A single thread means no two channel calls touch the processor concurrently, and queued
     * calls finish in the order they were submitted.
     */
    private val worker: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Set once on detach, never cleared; later calls are answered with an error instead of being
     * queued.
     */
    private val detached = AtomicBoolean(false)

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "com.aldavio.ski25/engine")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // compareAndSet lets only the first detach tear down, even if detach is delivered twice.
        if (!detached.compareAndSet(false, true)) {
            return
        }
        channel.setMethodCallHandler(null)
        // Closing is queued behind already-pending calls so they finish first; shutdown still runs
        // queued tasks but accepts no new ones.
        worker.execute { closeCloseable() }
        worker.shutdown()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (detached.get()) {
            result.error("SKI25", "plugin detached", null)
            return
        }
        // These two bypass the queue so a status read never waits behind long processor work.
        if (call.method == "copyEngineStatus") {
            result.success(engineStatus())
            return
        }
        if (call.method == "copyCallTimings") {
            result.success(drainCallTimings())
            return
        }
        // Taken before queueing so startedAt minus enqueuedAt is pure queue wait, e.g. enqueued at
        // 1,000,000 ns and started at 3,500,000 ns gives 2500 µs.
        val enqueuedAt = SystemClock.elapsedRealtimeNanos()
        worker.execute {
            val startedAt = SystemClock.elapsedRealtimeNanos()
            // Both stay 0 unless a branch below sets them; record() reads whatever values they
            // hold when it runs.
            var statusReason = 0
            var statusEvents = 0L
            fun record() {
                val endedAt = SystemClock.elapsedRealtimeNanos()
                recordCall(
                    call.method,
                    (startedAt - enqueuedAt) / 1000L,
                    (endedAt - startedAt) / 1000L,
                    statusReason,
                    statusEvents,
                )
            }
            try {
                val status = run {
                    val args = call.arguments
                    when (call.method) {
                        "open" -> {
                            // A missing or non-map argument throws
                            // IllegalStateException("require_arguments"), which the catch below
                            // turns into a status reply.
                            val map = args as? Map<*, *> ?: throw IllegalStateException("require_arguments")
                            ok(replaceProcessor(openProcessor(map)))
                        }
                        "openRecordingRecovery" -> {
                            val map = args as? Map<*, *> ?: throw IllegalStateException("require_arguments")
                            openRecordingRecovery(map)
                        }
                        "beginRun" -> {
                            val map = args as? Map<*, *> ?: throw IllegalStateException("require_arguments")
                            ok(beginRunProcessor(map))
                        }
                        "ingestChecked" -> {
                            val map = args as? Map<*, *> ?: throw IllegalStateException("require_arguments")
                            val result = ingestChecked(map)
                            // A reason that is absent or not an Int counts as 0.
                            statusReason = result["reason"] as? Int ?: 0
                            // shl 5 multiplies by 32, so an accepted_count of 3 is recorded as 96;
                            // a missing count records 0.
                            statusEvents = ((result["accepted_count"] as Number?)?.toLong() ?: 0L) shl 5
                            return@run result
                        }
                        "poll" -> {
                            val result = pollRunner()
                            // Uses the same scaling as ingestChecked, applied to the size of the
                            // events list; a missing list records 0.
                            statusEvents = ((result["events"] as? List<*>)?.size ?: 0).toLong() shl 5
                            return@run result
                        }
                        "copyBackend" -> ependiBackendStatus()
                        "copyEpendiViewState" -> ependiViewState(args as? Map<*, *> ?: throw IllegalStateException("require_arguments"))
                        "copySegmentFilmstrip" -> segmentFilmstrip(args as? Map<*, *> ?: throw IllegalStateException("require_arguments"))
                        "ependiInstallPreparedCalibration" -> ependiInstallPreparedCalibration(
                            args as? ByteArray ?: throw IllegalStateException("require_arguments")
                        )
                        "ependiReprocessSession" -> ependiReprocessSession(
                            args as? Map<*, *> ?: throw IllegalStateException("require_arguments")
                        )
                        "ependiExecuteCoordinatedWork" -> ependiExecuteCoordinatedWork(
                            args as? Map<*, *> ?: throw IllegalStateException("require_arguments")
                        )
                        "submitRun", "drainRejectedRuns",
                        "acquireBox", "releaseBox", "boxByteLength" -> return@run boxStatus(call.method, args)
                        "recordingInitial" -> {
                            val map = args as? Map<*, *> ?: throw IllegalStateException("require_arguments")
                            ok(initRecording(map))
                        }
                        "recordingBootstrap" -> {
                            val map = args as? Map<*, *> ?: throw IllegalStateException("require_arguments")
                            val result = bootstrapRecordingRecords(map)
                            statusReason = result["reason"] as? Int ?: 0
                            return@run result
                        }
                        "recordingCommitBootstrap" -> {
                            val map = args as? Map<*, *> ?: throw IllegalStateException("require_arguments")
                            ok(commitBootstrapRecording(map))
                        }
                        "recordingDiscardReconcile" -> {
                            val map = args as? Map<*, *> ?: throw IllegalStateException("require_arguments")
                            ok(discardRecordingReconcile(map))
                        }
                        "recordingFinalizeRun" -> {
                            val map = args as? Map<*, *> ?: throw IllegalStateException("require_arguments")
                            val result = finalizeRecordingRun(map)
                            statusReason = result["reason"] as? Int ?: 0
                            return@run result
                        }
                        "recordingCommitRollover" -> {
                            val map = args as? Map<*, *> ?: throw IllegalStateException("require_arguments")
                            ok(commitRecordingRollover(map))
                        }
                        "recordingAbortActive" -> {
                            val map = args as? Map<*, *> ?: throw IllegalStateException("require_arguments")
                            ok(abortRecordingActive(map))
                        }
                        "recordingCommitTerminal" -> {
                            val map = args as? Map<*, *> ?: throw IllegalStateException("require_arguments")
                            ok(commitTerminalRecording(map))
                        }
                        "recordingClearCredential" -> {
                            val map = args as? Map<*, *> ?: throw IllegalStateException("require_arguments")
                            ok(clearRecordingCredential(map))
                        }
                        "recordingRead" -> {
                            val map = args as? Map<*, *> ?: throw IllegalStateException("require_arguments")
                            readRecording(map)
                        }
                        "setWearMonitor", "feedWearBaro", "finishWearMonitor" -> {
                            wearMonitor(call.method, args as? Map<*, *> ?: throw IllegalStateException("require_arguments"))
                            null
                        }
                        "inspectAndMutate" -> {
                            val map = args as? Map<*, *> ?: throw IllegalStateException("require_arguments")
                            inspectAndMutate(map)
                        }
                        "status" -> engineStatus()
                        "recordingResults" -> recordingResults(args as? Map<*, *> ?: throw IllegalStateException("require_arguments"))
                        "reset" -> ok(requireProcessor().reset())
                        "close" -> {
                            // Runs on the worker, so it follows any calls queued before it.
                            closeCloseable()
                            mapOf("ok" to true)
                        }
                        else -> throw IllegalArgumentException("unknown method: ${call.method}")
                    }
                }
                // The reply is sent from the worker thread once the branch returns.
                result.success(status)
            } catch (e: Throwable) {
                val status = statusFromThrowable(e)
                // For lifecycle methods a failure leaves the processor state unknown, so
                // invalidateProcessor is called before any reply.
                if (statusInvalidates(call)) {
                    invalidateProcessor()
                }
                // An engine-closed submitRun is reported as success with everything zeroed and
                // rejected_at_index -1, so the caller sees nothing accepted rather than an error.
                if (call.method == "submitRun" && status == STATUS_ENGINE_CLOSED) {
                    result.success(
                        mapOf(
                            "accepted_count" to 0,
                            "descriptors_id" to 0L,
                            "descriptors_len" to 0,
                            "descriptor_version" to 0,
                            "bytes_id" to 0L,
                            "bytes_len" to 0,
                            "rejected_bytes_id" to 0L,
                            "rejected_bytes_len" to 0,
                            "status" to status,
                            "reason" to 0,
                            "rejected_at_index" to -1,
                        ),
                    )
                } else if (call.method == "ingestChecked") {
                    // ingestChecked never gets an error reply; on failure accepted_count is 0 and
                    // reason is CORE_REASON_FAILED.
                    result.success(mapOf("accepted_count" to 0, "status" to status, "reason" to CORE_REASON_FAILED, "rejected_at_index" to -1, "timestamp_ms" to 0L, "accel_x_mg_i16" to 0, "accel_y_mg_i16" to 0, "accel_z_mg_i16" to 0))
                } else if (call.method == "recordingBootstrap") {
                    // statusReadMethod is false for this name, so pending is false here; the same
                    // holds for recordingFinalizeRun below.
                    val pending = statusReadMethod(call.method)
                    result.success(mapOf("status" to status, "pending" to pending, "reason" to CORE_REASON_FAILED, "token" to 0L, "digest" to 0L))
                } else if (call.method == "recordingFinalizeRun") {
                    val pending = statusReadMethod(call.method)
                    result.success(mapOf("status" to status, "pending" to pending, "reason" to CORE_REASON_FAILED, "owner_token" to 0L, "identity_digest" to 0L))
                } else if (call.method == "recordingRead") {
                    // Every byte field is an empty array, so callers can read the map without null
                    // checks.
                    result.success(mapOf("status" to status, "header" to ByteArray(0), "segments" to ByteArray(0), "turns" to ByteArray(0), "blocks" to ByteArray(0), "stages" to ByteArray(0), "gps" to ByteArray(0)))
                } else if (statusKeyForMethod(call.method) != null) {
                    result.success(mapOf(statusKeyForMethod(call.method) to status))
                } else {
                    // Anything else is an error reply whose code is STATUS_CORE_FAILED as text.
                    result.error(STATUS_CORE_FAILED.toString(), e.message, null)
                }
            } finally {
                // Runs on both success and failure, after the reply, so timings include failed
                // calls.
                record()
            }
        }
    }

    /**
     * Requires a matching owner token, no open recording recovery and an open processor, in that
     * order, before handling the collect, read or ack operation.
     */
    private fun recordingResults(args: Map<*, *>): Map<String, Any?> {
        if (recordingToken(args) != recordingToken) throw Ski25NativeStatusException(-17, 0)
        if (recordingRecovery != null) throw Ski25NativeStatusException(-17, 0)
        val processor = requireProcessor()

        // Little-endian order matches the getInt and getLong offset reads below and the bytes
        // handed back to Dart.
        fun direct(bytes: Int): ByteBuffer = ByteBuffer.allocateDirect(bytes).order(ByteOrder.LITTLE_ENDIAN)

        // Any nonzero native status aborts the whole read with RecordingResultStatusException.
        fun resultOk(status: Int) {
            if (status != 0) throw RecordingResultStatusException(status)
        }

        val operation = args["operation"] as? String ?: throw IllegalStateException("operation")
        when (operation) {
            "collect" -> {
                // One-element out-parameter that the processor fills with the id.
                val resultId = LongArray(1)
                val status = processor.collectCompleteRunResult(0, resultId)
                // -19 and -13 are reported through "status" instead of being raised.
                if (status != -19 && status != -13) ok(status)
                // The id is sent as an unsigned decimal string so all 64 bits survive, e.g. a raw
                // value of -1L becomes "18446744073709551615"; any nonzero status sends "0".
                return mapOf("status" to status, "result_id" to if (status == 0) resultId[0].toULong().toString() else "0")
            }
            "read", "ack" -> {
                val resultIdText = args["result_id"] as? String ?: throw IllegalStateException("result_id")
                // Allows 1 to 20 digits with no leading zero, so "0" and "007" fail require.
                // toULongOrNull then rejects 20-digit values above the unsigned maximum, and
                // toLong restores the raw bits that collect encoded.
                require(Regex("^[1-9][0-9]{0,19}$").matches(resultIdText))
                val resultId = resultIdText.toULongOrNull()?.toLong() ?: throw IllegalStateException("result_id")
                if (operation == "ack") {
                    ok(processor.ackCompleteRunResult(resultId))
                    return mapOf("result_id" to resultIdText, "acknowledged" to true)
                }
                // A checked-acquire failure is rethrown as a native status exception carrying the
                // same status and reason.
                val result = try {
                    processor.acquireCompleteRunResultChecked(resultId)
                } catch (e: Ski25CalibrationException) {
                    throw Ski25NativeStatusException(e.status, e.reason)
                }
                // use closes the acquired result after reading, including when a check throws
                // midway.
                result.use {
                    // Paged copy for tables too large for one producer call; the final array holds
                    // exactly recordCount × bytesPerRecord bytes.
                    fun pages(
                        recordCount: Int,
                        bytesPerRecord: Int,
                        maxRecords: Int,
                        producer: (Int, ByteBuffer, Int, IntArray) -> Int,
                    ): ByteArray = recordingBytes(
                        resultPages(recordCount, bytesPerRecord, maxRecords, ::resultOk, producer),
                        recordCount * bytesPerRecord,
                    )

                    // Single-call copy; with zero records the producer receives a null buffer and
                    // an empty array is returned.
                    fun rows(
                        recordCount: Int,
                        bytesPerRecord: Int,
                        producer: (ByteBuffer?, Int) -> Int,
                    ): ByteArray {
                        val buffer = if (recordCount == 0) null else direct(Math.multiplyExact(recordCount, bytesPerRecord))
                        resultOk(producer(buffer, recordCount))
                        return if (buffer == null) ByteArray(0) else recordingBytes(buffer, recordCount * bytesPerRecord)
                    }

                    val header = direct(416)
                    resultOk(result.header(header))
                    // Guards against the processor returning a header for a different result than
                    // the one requested.
                    require(header.getLong(RESULT_HEADER_RESULT_ID) == resultId)
                    // Counts are read as unsigned, and resultCount throws if they do not fit in an
                    // Int.
                    val segmentCount = header.resultCount(RESULT_HEADER_SEGMENTS)
                    val turnCount = header.resultCount(RESULT_HEADER_TURNS)
                    val blockCount = header.resultCount(RESULT_HEADER_BLOCKS)
                    // The stage count is read as a signed int and must lie in 0..6.
                    val stageCount = header.getInt(RESULT_HEADER_STAGES).also {
                        require(it in 0..RECORDED_STAGES)
                    }
                    // The GPS count comes from its own call into a 4-byte buffer rather than from
                    // the header.
                    val gpsTable = direct(Int.SIZE_BYTES).also { resultOk(result.gpsCount(it)) }
                    val gpsCount = gpsTable.resultCount(0)
                    // Segments are read first so resultRanges can check their turn and block
                    // references before any turn or block page is fetched.
                    val segmentRows = resultPages(segmentCount, 48, PAGE_SEGMENTS.toInt(), ::resultOk, result::fillSegmentsPage)
                    segmentRows.resultRanges(segmentCount, turnCount, blockCount)
                    // Map entries are evaluated in order, so turns, blocks, stages and GPS are
                    // filled in that sequence, and a failure in any one throws instead of
                    // returning a partial map.
                    return mapOf(
                        "header" to recordingBytes(header, 416),
                        "segments" to recordingBytes(segmentRows, segmentCount * 48),
                        "turns" to pages(turnCount, 472, PAGE_TURNS.toInt(), result::fillTurnsPage),
                        "blocks" to pages(blockCount, 600, PAGE_BLOCKS.toInt(), result::fillBlocksPage),
                        "stages" to rows(stageCount, 24, result::fillStages),
                        "gps" to pages(gpsCount, 56, PAGE_GPS.toInt(), result::fillGpsPage),
                    )
                }
            }
            else -> throw IllegalArgumentException("Failed requirement.")
        }
    }

    /**
     * The token must be exactly 32 lowercase hex characters; uppercase or any other length fails
     * require.
     */
    private fun recordingToken(args: Map<*, *>): String {
        val text = args["owner_token"] as? String ?: throw IllegalStateException("owner_token")
        require(Regex("^[0-9a-f]{32}$").matches(text))
        // An all-zero token is rejected.
        return text.takeIf { it.any { c -> c != '0' } } ?: throw IllegalArgumentException("Failed requirement.")
    }

    /**
     * Reads four fields at byte offsets 0, 8, 16 and 24; bytes 12 to 15 are not read.
     */
    private fun ByteBuffer.rejectDetails(): Map<String, Any> = mapOf(
        "first_rejected_offset" to getLong(0),
        "reject_reason" to getInt(8),
        "rejected_timestamp_ms" to getLong(16),
        "replayable_prefix_count" to getLong(24),
    )

    private fun requireProcessor(): Ski25Processor = checkNotNull(processor) { "engine not open" }

    /**
     * Widening through UInt means a raw value like 0x80000000 becomes 2147483648, which toIntExact
     * rejects with ArithmeticException instead of producing a negative count.
     */
    private fun ByteBuffer.resultCount(offset: Int): Int {
        val count = getInt(offset).toUInt().toLong()
        return Math.toIntExact(count)
    }

    /**
     * Allocates the whole table once, then asks the producer for at most maxRecords per call. For
     * example, 2500 records of 48 bytes with a page of 1024 take pages at records 0, 1024 and
     * 2048, the last holding 452, with the second page starting at byte 49152.
     */
    private fun resultPages(
        recordCount: Int,
        bytesPerRecord: Int,
        maxRecords: Int,
        statusOk: (Int) -> Unit,
        producer: (Int, ByteBuffer, Int, IntArray) -> Int,
    ): ByteBuffer {
        // multiplyExact throws on Int overflow instead of allocating a wrapped size.
        val total = Math.multiplyExact(recordCount, bytesPerRecord)
        val buffer = ByteBuffer.allocateDirect(total).order(ByteOrder.LITTLE_ENDIAN)
        val copied = IntArray(1)
        var record = 0
        while (record < recordCount) {
            val want = minOf(maxRecords, recordCount - record)
            val start = record * bytesPerRecord
            // The slice starts at this position, so the producer writes from its own index 0
            // straight into the right place.
            buffer.position(start)
            statusOk(producer(record, buffer.slice(), want, copied))
            // A short page fails the read even when the producer's status was 0.
            check(copied[0] == want) { "result page at $record: ${copied[0]} of $want" }
            record += want
        }
        // Rewinds so callers copy from the start of the table.
        buffer.position(0)
        return buffer
    }

    /**
     * Each 48-byte segment holds a turn start and count at offsets 32 and 36, and a block start
     * and count at 40 and 44, all unsigned. The sums are done in Long so they cannot wrap. For
     * example, turn 10 with count 5 passes when there are 15 turns and fails when there are 14.
     */
    private fun ByteBuffer.resultRanges(segmentCount: Int, turnCount: Int, blockCount: Int) {
        for (index in 0 until segmentCount) {
            val base = index * 48
            val turn = getInt(base + 32).toUInt().toLong()
            val turnCountValue = getInt(base + 36).toUInt().toLong()
            val block = getInt(base + 40).toUInt().toLong()
            val blockCountValue = getInt(base + 44).toUInt().toLong()
            check(turn + turnCountValue <= turnCount && block + blockCountValue <= blockCount) {
                "result segment $index out of range"
            }
        }
    }

    /**
     * Lists the methods whose failure triggers invalidateProcessor. For the name
     * recordingRecovery, only the listed operations do so.
     */
    private fun statusInvalidates(call: MethodCall): Boolean = call.method in listOf("open", "openRecordingRecovery", "beginRun", "close", "recordingInitial") || (
        call.method == "recordingRecovery" &&
            (call.arguments as? Map<*, *>)?.get("operation") in listOf(
                "epoch",
                "bootstrap",
                "rollover",
                "finish",
                "close",
            )
        )

    /**
     * Read-only methods: names starting with copy or inspect, plus status and recordingRead.
     */
    private fun statusReadMethod(method: String): Boolean = method.startsWith("copy") ||
        method.startsWith("inspect") ||
        method == "status" ||
        method == "recordingRead"

    private fun wearMonitor(method: String, args: Map<*, *>) {
        when (method) {
            "setWearMonitor" -> ok(
                requireProcessor().setWearMonitor(args["enabled"] as? Boolean ?: throw IllegalStateException("enabled"))
            )
            "feedWearBaro" -> {
                val foot = (args["foot"] as? Number)?.toInt() ?: throw IllegalStateException("foot")
                // Only feet 0 and 1 are accepted; any other value fails require with message
                // "foot".
                require(foot == 0 || foot == 1) { "foot" }
                val samples = baroSamples(args)
                ok(requireProcessor().feedWearBaro(foot, Ski25InputBuffers.baro(samples), samples.size))
            }
            else -> ok(requireProcessor().finishWearMonitor())
        }
    }

    /**
     * Mutable holder with a count and a total and maximum for each of queue, exec and reply; every
     * field starts at zero.
     */
    class CallTiming {
        var count: Long = 0
        var execMaxUs: Long = 0
        var execUs: Long = 0
        var queueMaxUs: Long = 0
        var queueUs: Long = 0
        var replyMaxUs: Long = 0
        var replyUs: Long = 0
    }

    companion object {
        /**
         * Upper bound for the stage count read from the result header.
         */
        private const val RECORDED_STAGES = 6L
        /**
         * Maximum records requested per producer call for each paged table.
         */
        private const val PAGE_SEGMENTS = 1024L
        private const val PAGE_TURNS = 1024L
        private const val PAGE_BLOCKS = 1024L
        private const val PAGE_GPS = 4096L
        /**
         * Byte offsets inside the 416-byte result header for the result id and the four record
         * counts.
         */
        private const val RESULT_HEADER_RESULT_ID = 8
        private const val RESULT_HEADER_SEGMENTS = 144
        private const val RESULT_HEADER_TURNS = 148
        private const val RESULT_HEADER_BLOCKS = 152
        private const val RESULT_HEADER_STAGES = 156
    }
}
