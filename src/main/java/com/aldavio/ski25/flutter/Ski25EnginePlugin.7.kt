/*
 * Bridges Flutter method-channel calls to a native Ski25Processor that records a session,
 * converting maps and little-endian byte buffers into native calls and native replies back into
 * bytes or maps. The stored owner token gates every recording operation. A rollover, or a recovery
 * finish, swaps in a new processor and updates the token, config and owner child together, and
 * only after the native call succeeds. While a recovery object is held, only close, prepare and
 * finish are accepted. Per-operation call timings are added up under a lock.
 */
package com.aldavio.ski25.flutter

import com.aldavio.ski25.Ski25CalibrationException
import com.aldavio.ski25.Ski25InputBuffers
import com.aldavio.ski25.Ski25NativeBuilders
import com.aldavio.ski25.Ski25Processor
import com.aldavio.ski25.Ski25RecordingBootstrapOperation
import com.aldavio.ski25.Ski25RecordingControlOperation
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.HashMap

/**
 * Holds at most one recording session at a time; every mutable field below belongs to that session
 * and is reset or replaced together.
 */
class Ski25EnginePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Replaced by rollover and recovery finish, and closed and nulled by a matching close or by a
     * fatal rollover failure.
     */
    private var processor: Ski25Processor? = null
    /**
     * While non-null, every operation except close, prepare and finish is refused with status -17.
     */
    private var recordingRecovery: Ski25Processor.RecordingRecovery? = null
    // The token prevents a stale call from mutating processor, rollover or
    // recovery state.
    private var recordingToken: String? = null
    /**
     * Owned config that rollover passes to the native call and uses as the template for the next
     * segment's config.
     */
    private var recordingConfig: ByteBuffer? = null
    private var recordingManifest: String? = null
    private var recordingDirectory: String? = null
    /**
     * Child directory of the current segment; rollover refuses to reuse it for either new child.
     */
    private var recordingOwnerChild: String? = null
    private val timingLock = Any()
    /**
     * Entries are only read and updated inside synchronized(timingLock) in recordCallTiming.
     */
    private val callTimings = HashMap<String, CallTiming>()

    /**
     * Accepts any Number and truncates it, so 2.9 becomes 2 and 0.5 becomes 0, which then fails. A
     * missing or non-numeric value throws IllegalStateException carrying the key name.
     */
    private fun positiveInt(map: Map<*, *>, name: String): Int {
        val value = (map[name] as? Number)?.toInt() ?: error(name)
        require(value > 0) { name }
        return value
    }

    private fun positiveLong(map: Map<*, *>, name: String): Long {
        val value = (map[name] as? Number)?.toLong() ?: error(name)
        require(value > 0L) { name }
        return value
    }

    /**
     * Reads the page header from reply and the samples from command as 16-byte records: a
     * timestamp long at index*16 and a double at index*16+8.
     */
    private fun probabilityPage(
        command: ByteBuffer,
        reply: ByteBuffer,
        capacity: Int,
    ): Map<String, Any> {
        val count = reply.getInt(12)
        // Schema 1 and a count within capacity are checked before the list is built, so sample
        // reads stay inside the capacity records.
        check(
            reply.getInt(4) == 1 &&
                count in 0..capacity,
        ) { "invalid probability page" }
        return mapOf(
            "schema_version" to reply.getInt(4),
            "count" to count,
            "epoch" to (reply.getInt(8).toLong() and 0xFFFF_FFFFL),
            "next_index" to reply.getLong(16),
            "processed_until_ms" to reply.getLong(24),
            "samples" to List(count) { index ->
                mapOf(
                    "timestamp_ms" to command.getLong(index * 16),
                    "probability" to command.getDouble(index * 16 + 8),
                )
            },
        )
    }

    // Both paths must be canonical absolute directories, and the recording
    // directory must lie inside the storage directory.
    private fun readRecordingDescriptor(map: Map<*, *>): Map<String, Any?>? {
        val storageDirectory =
            map["storage_directory"] as? String ?: error("storage_directory")
        val storage = readDirectory(storageDirectory)
        val recordingDirectoryName =
            map["recording_directory"] as? String ?: error("recording_directory")
        val directory = readDirectory(recordingDirectoryName)
        // Appending the separator rejects a sibling such as /data/store2 under /data/store, and
        // also rejects the storage directory itself.
        require(directory.path.startsWith(storage.path + File.separator))
        val result = try {
            Ski25Processor.readRecordingDescriptor(directory.path)
        } catch (error: Ski25CalibrationException) {
            throw Ski25NativeStatusException(error.status, error.reason)
        } ?: return null
        // Copies from position 0 of a duplicate, so the source buffer's own position is left
        // unchanged. It throws if fewer than 3640 bytes remain.
        val descriptor = ByteArray(3640)
        result.second.duplicate().apply {
            position(0)
            get(descriptor)
        }
        return mapOf(
            "status" to result.first,
            "descriptor" to descriptor,
        )
    }

    /**
     * Requires an absolute, non-root path that already equals its canonical form and names an
     * existing directory. For example, /data/a/../b fails because it canonicalises to /data/b.
     */
    private fun readDirectory(path: String): File {
        val directory = File(path)
        require(
            path.startsWith("/") &&
                path != "/" &&
                directory.path == directory.canonicalPath &&
                directory.isDirectory,
        )
        return directory
    }

    private fun recordCallTiming(
        operation: String,
        postedNs: Long,
        dequeuedNs: Long,
        executedNs: Long,
    ) {
        val repliedNs = android.os.SystemClock.elapsedRealtimeNanos()
        // Intervals in microseconds, truncated: posted 1_000_000 ns and dequeued 1_250_000 ns give
        // queueUs 250. Reply time runs from execution to this call.
        val queueUs = (dequeuedNs - postedNs) / 1_000L
        val execUs = (executedNs - dequeuedNs) / 1_000L
        val replyUs = (repliedNs - executedNs) / 1_000L
        synchronized(timingLock) {
            // Keeps running sums and maxima per operation name, so a mean is sum divided by count.
            val timing = callTimings.getOrPut(operation) { CallTiming() }
            timing.count += 1L
            timing.queueUs += queueUs
            timing.queueMaxUs = maxOf(timing.queueMaxUs, queueUs)
            timing.execUs += execUs
            timing.execMaxUs = maxOf(timing.execMaxUs, execUs)
            timing.replyUs += replyUs
            timing.replyMaxUs = maxOf(timing.replyMaxUs, replyUs)
        }
    }

    private fun recording(map: Map<*, *>): Any? {
        val callToken = recordingToken(map)
        val operationName = map["operation"] as? String ?: error("operation")
        if (operationName == "close") {
            // A close with a non-matching token returns null and leaves all state untouched.
            if (recordingToken == callToken) {
                recordingRecovery?.close()
                recordingRecovery = null
                processor?.close()
                processor = null
                recordingToken = null
                clearRecordingContext()
            }
            return null
        }
        // Every other operation needs an exact token match; a null stored token matches only a
        // null call token.
        if (recordingToken != callToken) {
            throw Ski25NativeStatusException(-17, 0)
        }
        if (operationName == "stagePlan") {
            if (recordingRecovery != null) throw Ski25NativeStatusException(-17, 0)
            configure(map)
            return null
        }

        if (operationName == "setWearMonitor" ||
            operationName == "feedWearBaro" ||
            operationName == "finishWearMonitor"
        ) {
            if (recordingRecovery != null) throw Ski25NativeStatusException(-17, 0)
            wearMonitor(operationName, map)
            return null
        }

        if (operationName == "rollover") {
            if (recordingRecovery != null) throw Ski25NativeStatusException(-17, 0)
            // The next token goes through the same parser by wrapping it under the owner_token
            // key.
            val nextToken = recordingToken(map["next_owner_token"].let {
                mapOf("owner_token" to it)
            })
            require(nextToken != callToken)
            val continuation = continuationBuffer(map, "command", 208)
            // Header checks: size 208, version 1, and zero in the long at 8, the int at 28 and
            // padding bytes 202 to 207.
            require(continuation.getInt(0) == 208 && continuation.getInt(4) == 1)
            require(continuation.getLong(8) == 0L)
            require(continuation.getInt(28) == 0)
            for (offset in 202..207) require(continuation.get(offset).toInt() == 0)
            // Child names at offsets 72 and 137 must differ from each other and from the current
            // owner child, so the new segment never shares a directory with the live one.
            val bootstrapChild = recordingChild(continuation, 72)
            val recordingChild = recordingChild(continuation, 137)
            require(bootstrapChild != recordingChild)
            require(
                bootstrapChild != recordingOwnerChild &&
                    recordingChild != recordingOwnerChild,
            )
            val directory = recordingDirectory ?: error("recording directory missing")
            listOf(bootstrapChild, recordingChild).forEach { name ->
                val child = File(directory, name)
                // Each child must already exist, be canonical and be empty; a null from list()
                // fails the check.
                require(
                    child.isDirectory &&
                        child.path == child.canonicalPath &&
                        child.list()?.isEmpty() == true,
                )
            }
            val ownedConfig = recordingConfig ?: error("recording config missing")
            val ownedManifest = recordingManifest ?: error("manifest missing")
            // The new journals go under recordingChild; bootstrapChild is only validated.
            val nextSequence = File(
                File(directory, recordingChild),
                "sequence.journal",
            ).path
            val nextEvent = File(
                File(directory, recordingChild),
                "events.journal",
            ).path
            // The next config keeps the owned manifest and swaps in only the two journal paths.
            val nextConfig = Ski25NativeBuilders.copyConfigWithPaths(
                ownedConfig,
                ownedManifest,
                nextSequence,
                nextEvent,
            )
            val result = ByteBuffer.allocateDirect(112).order(ByteOrder.LITTLE_ENDIAN)
            var nextProcessor: Ski25Processor? = null
            return try {
                nextProcessor = requireProcessor()
                    .recordingRollover(ownedConfig, nextConfig, continuation, result)
                val response = recordingBytes(result, 112)
                // State is committed only after the native rollover returns and the reply is
                // copied, so a failure in between leaves the old session fields in place.
                processor = nextProcessor
                recordingConfig = nextConfig
                recordingOwnerChild = recordingChild
                recordingToken = nextToken
                response
            } catch (error: Ski25CalibrationException) {
                // Only statuses -15 and -12 tear the session down; other native statuses keep the
                // current processor and token.
                if (error.status == -15 || error.status == -12) {
                    processor?.close()
                    processor = null
                    recordingToken = null
                    clearRecordingContext()
                }
                throw Ski25NativeStatusException(error.status, error.reason)
            } catch (error: Throwable) {
                // Any other failure closes the new processor if one was returned, then the current
                // one, and clears the token, so later calls get -17.
                nextProcessor?.close()
                processor?.close()
                processor = null
                recordingToken = null
                clearRecordingContext()
                throw error
            }
        }

        if (operationName == "epoch") {
            if (recordingRecovery != null) throw Ski25NativeStatusException(-17, 0)
            val command = continuationBuffer(map, "command", 48)
            val result = ByteBuffer.allocateDirect(88).order(ByteOrder.LITTLE_ENDIAN)
            requireProcessor().recordingEpoch(command, result).also { status ->
                ok(status)
            }
            return recordingBytes(result, 88)
        }

        if (operationName == "append" ||
            operationName == "control" || operationName == "end"
        ) {
            if (recordingRecovery != null) throw Ski25NativeStatusException(-17, 0)
            // Shared 40-byte command: size at 0, version at 4, operation code at 8, int at 12,
            // session id at 16, long at 24, stable id at 32 read unsigned, and zero at 36.
            val command = continuationBuffer(map, "command", 40)
            require(command.getInt(0) == 40)
            require(command.getInt(4) == 1)
            require(command.getInt(36) == 0)
            val engine = requireProcessor()
            val sessionId = command.getLong(16)
            val stableId = command.getInt(32).toLong() and 0xFFFF_FFFFL
            if (operationName == "control" || operationName == "end") {
                // An unknown code makes first throw NoSuchElementException.
                val operation = Ski25RecordingControlOperation.values()
                    .first { it.code == command.getInt(8) }
                val dense = ByteBuffer.allocateDirect(168).order(ByteOrder.LITTLE_ENDIAN)
                // An end call must carry the END code and an end_reason. Control may pass
                // end_reason only as 1, so control with end_reason 3 fails at the next check.
                require(
                    operationName != "end" ||
                        (operation == Ski25RecordingControlOperation.END &&
                            map.containsKey("end_reason")),
                )
                val endReason = if (map.containsKey("end_reason")) {
                    recordingInt(map, "end_reason", 1, 5)
                } else {
                    1
                }
                require((operationName == "end") || (endReason == 1))
                ok(
                    engine.recordingControl(
                        operation,
                        sessionId,
                        stableId,
                        command.getLong(24),
                        dense,
                        command.getInt(12),
                        endReason,
                    ),
                )
                return recordingBytes(dense, 168)
            }
            // For append, the field at 8 must be zero.
            require(command.getLong(8) == 0L)
            val lane = recordingInt(map, "lane", 1, 3)
            val count = recordingInt(map, "count", 1, 4096)
            // Lane 1 carries frames, lane 2 barometer and lane 3 GPS samples.
            val recordSize = when (lane) {
                1 -> 168
                2 -> 16
                else -> 56
            }
            // The buffer spans count times recordSize bytes, so 4096 frames need 688,128 bytes.
            val samples = continuationBuffer(map, "samples", count * recordSize)
            val dense = ByteBuffer.allocateDirect(88).order(ByteOrder.LITTLE_ENDIAN)
            val reject = Ski25InputBuffers.zeroedReject()
            // Phone records, 32 bytes each, are accepted only on lane 1.
            require(lane == 1 || map["phones"] == null)
            val status = when (lane) {
                1 -> {
                    val phones = continuationBuffer(map, "phones", count * 32)
                    engine.recordingAppendFrames(
                        sessionId, stableId, command.getLong(24), samples,
                        phones, count, dense, reject,
                    )
                }
                2 -> engine.recordingAppendBaro(
                    sessionId, stableId, command.getLong(24), samples,
                    count, dense, reject,
                )
                else -> engine.recordingAppendGps(
                    sessionId, stableId, command.getLong(24), samples,
                    count, dense, reject,
                )
            }
            ok(
                status,
                rejectDetails(reject) +
                    mapOf("input_count" to count, "consumed_count" to 0),
            )
            return recordingBytes(dense, 88)
        }

        if (operationName == "bootstrap") {
            if (recordingRecovery != null) throw Ski25NativeStatusException(-17, 0)
            // Unlike the other commands, bootstrap arrives as a raw ByteArray and is wrapped as
            // little-endian, and its length must be exactly 40.
            val command = map["command"] as? ByteArray ?: error("command")
            require(command.size == 40)
            val request = ByteBuffer.wrap(command).order(ByteOrder.LITTLE_ENDIAN)
            require(request.getInt(0) == 40)
            require(request.getInt(4) == 1)
            require(request.getInt(12) == 0)
            val operation = Ski25RecordingBootstrapOperation.values()
                .firstOrNull { it.code == request.getInt(8) }
                ?: throw IllegalArgumentException("bootstrap operation")
            val result = ByteBuffer.allocateDirect(64).order(ByteOrder.LITTLE_ENDIAN)
            val status = requireProcessor().recordingBootstrap(
                operation,
                request.getLong(16),
                request.getInt(32).toLong() and 0xFFFF_FFFFL,
                result,
                request.getLong(24),
                request.getInt(36).toLong() and 0xFFFF_FFFFL,
            )
            ok(status)
            return recordingBytes(result, 64)
        }

        // Reached by prepare, finish or an unknown name; without recovery all of these, unknown
        // names included, get status -17.
        val recovery = recordingRecovery ?: throw Ski25NativeStatusException(-17, 0)
        val command = ByteBuffer.allocateDirect(128).order(ByteOrder.LITTLE_ENDIAN)
        try {
            when (operationName) {
                "prepare" -> recovery.prepare(command)
                "finish" -> {
                    // The prepared processor is installed and recovery cleared only after the 128
                    // reply bytes are copied; if copying fails, both are closed and the token is
                    // cleared.
                    val prepared = recovery.finish(command)
                    try {
                        return recordingBytes(command, 128).also {
                            processor = prepared
                            recordingRecovery = null
                        }
                    } catch (error: Throwable) {
                        prepared.close()
                        recovery.close()
                        recordingRecovery = null
                        recordingToken = null
                        throw error
                    }
                }
                else -> error("recording operation")
            }
        } catch (error: Ski25CalibrationException) {
            throw Ski25NativeStatusException(error.status, error.reason)
        }
        // Prepare returns the 128 bytes written into command by recovery.prepare.
        return recordingBytes(command, 128)
    }
}
