/*
 * Routes Flutter method-channel calls to one native processor, converting argument maps into typed
 * processor calls and decoding the little-endian direct buffers it fills into maps of named
 * values. Every call goes through handle, which first applies a recording lock: while a recording
 * token is held, only the recovery and read methods, status, and reads by the token's owner get
 * through. The processor, the recovery session and the token are shared mutable fields, so "open"
 * must succeed before any branch that calls requireProcessor. "recordingRead" re-enters handle
 * with an operation override, reusing the normal dispatch under the owner checks.
 */
package com.aldavio.ski25.flutter

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.nio.ByteBuffer
import java.nio.ByteOrder
import com.aldavio.ski25.Ski25InputBuffers
import com.aldavio.ski25.Ski25NativeBuilders
import com.aldavio.ski25.Ski25Processor

/**
 * Acts as both the Flutter plugin and the handler for the channel's calls; all state lives in the
 * three nullable fields below.
 */
class Ski25EnginePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Null until a processor is opened; "close" sets it back to null, so later processor-backed
     * methods fail through requireProcessor.
     */
    private var processor: Ski25Processor? = null
    /**
     * While this is non-null, owner reads are disabled and "recordingRead" is refused, even for
     * the matching token.
     */
    private var recordingRecovery: Ski25Processor.RecordingRecovery? = null
    /**
     * When non-null, this token locks out every method that is not whitelisted in handle, unless
     * the caller presents the same token as owner.
     */
    private var recordingToken: String? = null
    /**
     * These are the operations a recording owner may run, and the only values "recordingRead"
     * accepts as its operation.
     */
    private val recordingReadMethods: Set<String>

    /**
     * recordingOwner is the token presented by the caller and is non-null only for owner reads.
     * methodOverride replaces call.method for dispatch, but arguments are still taken from call,
     * so an overridden operation reads the outer call's argument map.
     */
    private fun handle(call: MethodCall, recordingOwner: String?, methodOverride: String? = null): Any? {
        // Hex string of `length` bytes starting at `offset`.
        fun hex(buffer: ByteBuffer, offset: Int, length: Int): String =
            (offset until offset + length).joinToString("") { "%02x".format(buffer.get(it)) }

        // The override takes precedence. On the "recordingRead" path, this is the requested
        // operation rather than "recordingRead" itself.
        val method = methodOverride ?: call.method
        // The current recording owner may run the allowed read operations while no recovery is pending.
        val ownerRead = recordingOwner != null && recordingOwner == recordingToken &&
            recordingRecovery == null && method in recordingReadMethods
        // The lock is checked before dispatch, so no processor call runs while it is engaged. For
        // example, with a token held, a "feed" call without the owner token throws here before
        // anything is fed.
        if (recordingToken != null && method != "recordingRecovery" &&
            method != "recordingEvents" && method != "recordingResults" && method != "recordingRead" &&
            method != "status" && !ownerRead
        ) {
            // "recordingRead" raises this same status and reason when its token check fails, so
            // Dart sees one status for both kinds of refusal.
            throw Ski25NativeStatusException(-17, 0)
        }
        // The value of this when is the channel result. "feed" and "collectCompleteRunResult"
        // return directly from handle with their own results instead.
        return when (method) {
            "status" -> mapOf(
                "build_flavor" to Ski25NativeBuilders.buildFlavorName(),
                "native_version" to "ski25_processor",
            )
            "open" -> {
                // open's result is discarded here and Dart receives null, unlike the recording
                // variants below, which return what open returns.
                open(call.arguments as Map<*, *>)
                null
            }
            "close" -> {
                // Closing when no processor is open is a no-op because of the safe call.
                processor?.close()
                processor = null
                null
            }
            "configure" -> {
                configure(call.arguments as Map<*, *>)
                null
            }
            "feed" -> return feed(call.arguments as Map<*, *>)
            "feedBaro" -> {
                feedBaro(call.arguments as Map<*, *>)
                null
            }
            "feedGps" -> {
                feedGps(call.arguments as Map<*, *>)
                null
            }
            "pollEvents" -> pollEvents()
            "ackEvent" -> {
                val arguments = call.arguments as Map<*, *>
                val ackEvent = requireProcessor().ackEvent(arguments.positiveLong("event_id"))
                // An ack status of 0 or 1 counts as success; any other value raises
                // IllegalStateException carrying that status.
                check(ackEvent == 0 || ackEvent == 1) { "ack failed: $ackEvent" }
                null
            }
            "beginRun" -> {
                val arguments = call.arguments as Map<*, *>
                val processor = requireProcessor()
                val result = processor.beginRunDetailed(
                    timestampMs = arguments.nonnegativeLong("start_timestamp_ms"),
                    runId = arguments.positiveLong("run_id"),
                    calibrationEpoch = arguments.positiveLong("calibration_epoch").also {
                        // The epoch must be positive and fit in an unsigned 32-bit value. For
                        // example, 4294967295 passes, while 4294967296 is rejected with
                        // IllegalArgumentException.
                        require(it <= 0xffff_ffffL) { "calibration_epoch" }
                    },
                )
                // A non-zero status is surfaced together with the processor's reason code, so Dart
                // can tell apart rejections that share a status.
                if (result.status != 0) throw Ski25NativeStatusException(result.status, result.reason)
                null
            }
            "endRun" -> {
                val arguments = call.arguments as Map<*, *>
                // The buffer starts zeroed, so offset 64 reads as 0 unless the processor writes a
                // count there.
                val output = Ski25InputBuffers.zeroedFeedResult()
                val result = requireProcessor().endRunDetailed(arguments.boundedInt("reason", 0, 8), output)
                if (result.status != 0) throw Ski25NativeStatusException(result.status, result.reason)
                // Even after a successful end, a non-zero long at offset 64 turns the result into
                // status -19 with reason 2, and that count is passed along as detail.
                if (output.getLong(64) != 0L) {
                    throw Ski25NativeStatusException(
                        -19,
                        2,
                        mapOf("pending_realtime_count" to output.getLong(64)),
                    )
                }
                null
            }
            "copyLatestSkiingProbability" -> {
                // Only one 16-byte point fits, so probabilityPage is told the capacity is 1.
                val points = ByteBuffer.allocateDirect(16).order(ByteOrder.LITTLE_ENDIAN)
                val page = ByteBuffer.allocateDirect(32).order(ByteOrder.LITTLE_ENDIAN)
                requireProcessor().copyLatestSkiingProbability(points, page).ok()
                probabilityPage(points, page, 1)
            }
            "copySkiingProbabilities" -> {
                val arguments = call.arguments as Map<*, *>
                val epoch = arguments.nonnegativeLong("epoch")
                val start = arguments.nonnegativeLong("index")
                // Capacity is bounded to 1..4096, which caps the points buffer at 65536 bytes; a
                // capacity of 100 allocates 1600 bytes.
                val capacity = arguments.boundedInt("capacity", 1, 4096)
                val points = ByteBuffer.allocateDirect(capacity * 16).order(ByteOrder.LITTLE_ENDIAN)
                val page = ByteBuffer.allocateDirect(32).order(ByteOrder.LITTLE_ENDIAN)
                requireProcessor().copySkiingProbabilities(epoch, start, points, page, capacity).ok()
                probabilityPage(points, page, capacity)
            }
            "copyLocalCalibrationQuality" -> {
                val output = ByteBuffer.allocateDirect(64)
                    .order(ByteOrder.LITTLE_ENDIAN)
                requireProcessor().copyLocalCalibrationQuality(output).ok()
                // Resetting the position to 0 makes the bulk get copy all 64 bytes from the start
                // of the buffer.
                mapOf("quality" to ByteArray(64).also {
                    output.position(0)
                    output.get(it)
                })
            }
            "copyGpsState" -> {
                val output = ByteBuffer.allocateDirect(32).order(ByteOrder.LITTLE_ENDIAN)
                requireProcessor().copyGpsState(output).ok()
                // The absolute getters ignore the buffer position, so each field is read at a
                // fixed offset and bytes 0 to 7 are not exposed.
                mapOf(
                    "run_id" to output.getLong(8),
                    "stream_epoch" to (output.getInt(16).toLong() and 0xffffffffL),
                    "sample_count" to output.getInt(20),
                    "last_timestamp_ms" to output.getLong(24),
                )
            }
            "copySegmentStatus" -> {
                val output = ByteBuffer.allocateDirect(72).order(ByteOrder.LITTLE_ENDIAN)
                requireProcessor().copySegmentStatus(output).ok()
                mapOf(
                    "schema_version" to output.getInt(4),
                    "session_namespace" to (8 until 24).joinToString("") { "%02x".format(output.get(it)) },
                    "run_id" to output.getLong(24),
                    "stream_epoch" to (output.getInt(32).toLong() and 0xffffffffL),
                    "session_state" to output.getInt(36),
                    "input_end_exclusive" to output.getLong(40),
                    "processed_until_timestamp_ms" to output.getLong(48),
                    "closed_segment_count" to (output.getInt(56).toLong() and 0xffffffffL),
                    "has_open_candidate" to output.getInt(60),
                    "open_segment_valid_if_ended_now" to output.getInt(64),
                )
            }
            "copyRunTravelStats" -> {
                val output = ByteBuffer.allocateDirect(104).order(ByteOrder.LITTLE_ENDIAN)
                requireProcessor().copyRunTravelStats(output).ok()
                // All fields are read at fixed offsets within the 104-byte layout; the doubles
                // occupy 72 to 95 and the last long ends the buffer at 104.
                mapOf(
                    "schema_version" to output.getInt(4),
                    "run_id" to output.getLong(8),
                    "stream_epoch" to (output.getInt(16).toLong() and 0xffffffffL),
                    "flags" to output.getInt(20),
                    "run_start_timestamp_ms" to output.getLong(24),
                    "input_timestamp_ms" to output.getLong(32),
                    "baro_until_timestamp_ms" to output.getLong(40),
                    "gps_until_timestamp_ms" to output.getLong(48),
                    "baro_count" to output.getInt(56),
                    "gps_count" to output.getInt(60),
                    "valid_mask" to output.getInt(64),
                    "distance_source" to output.getInt(68),
                    "vertical_drop_m" to output.getDouble(72),
                    "distance_m" to output.getDouble(80),
                    "max_speed_mps" to output.getDouble(88),
                    "distance_covered_ms" to output.getLong(96),
                )
            }
            "copyCalibrationObservation" -> {
                val output = ByteBuffer.allocateDirect(152)
                    .order(ByteOrder.LITTLE_ENDIAN)
                requireProcessor().copyCalibrationObservation(output).ok()
                // The 152-byte layout ends with calibration_source at offset 148; the bundle hex
                // covers 32 bytes, giving 64 characters.
                mapOf(
                    "schema_version" to output.getInt(4),
                    "session_namespace" to hex(output, 8, 16),
                    "bundle_id" to hex(output, 24, 32),
                    "run_id" to java.lang.Long.toUnsignedString(output.getLong(56)),
                    "stream_epoch" to (output.getInt(64).toLong() and 0xffffffffL),
                    "calibration_epoch" to (output.getInt(68).toLong() and 0xffffffffL),
                    "device_id" to output.getInt(72),
                    "session_state" to output.getInt(76),
                    "ready_mask" to output.getInt(80),
                    "pending_segment_count" to (output.getInt(84).toLong() and 0xffffffffL),
                    "input_end_exclusive" to output.getLong(88),
                    "input_last_timestamp_ms" to output.getLong(96),
                    "hint_window_start" to output.getLong(104),
                    "hint_input_end_exclusive" to output.getLong(112),
                    "hint_input_last_timestamp_ms" to output.getLong(120),
                    "hint_valid_skiing_ms" to output.getLong(128),
                    "hint_feet_mask" to output.getInt(136),
                    "hint_left_candidate_turns" to (output.getInt(140).toLong() and 0xffffffffL),
                    "hint_right_candidate_turns" to (output.getInt(144).toLong() and 0xffffffffL),
                    "calibration_source" to (output.getInt(148).toLong() and 0xffffffffL),
                )
            }
            "openRecordingRecovery" -> open(
                arguments = call.arguments as Map<*, *>,
                setDefaultEnvelope = true,
                dropCurrentOutput = true,
                discoverHistory = true,
                clearTransientState = true,
            )
            "inspectRecordingHistory" -> open(
                arguments = call.arguments as Map<*, *>,
                setDefaultEnvelope = true,
                dropCurrentOutput = true,
                discoverHistory = true,
            )
            "locateRecordingOwner" -> open(
                arguments = call.arguments as Map<*, *>,
                setDefaultEnvelope = true,
                dropCurrentOutput = true,
                discoverHistory = true,
                requireOwnerRecord = true,
            )
            "recordingRecovery" -> recording(call.arguments as Map<*, *>)
            "recordingEvents" -> recordingEvents(call.arguments as Map<*, *>)
            "recordingResults" -> recordingResults(call.arguments as Map<*, *>)
            "recordingInitial" -> recordingInitial(call.arguments as Map<*, *>)
            "recordingRead" -> {
                val arguments = call.arguments as Map<*, *>
                // The caller's token comes from the argument map and is compared against the held
                // token below.
                val token = arguments.recordingToken()
                val operation = arguments["operation"] as? String
                val recovery = recordingRecovery
                // The read is refused unless the token matches the held one, no recovery is
                // pending, and a processor is open; otherwise it gets the same status as the lock.
                if (token != recordingToken || recovery != null || processor == null) {
                    throw Ski25NativeStatusException(-17, 0)
                }
                // A missing or unlisted operation raises IllegalArgumentException rather than a
                // native status.
                require(operation != null && operation in recordingReadMethods) { "Recording read operation" }
                // The recursive handle call passes the token as owner. Since the checks above
                // already guarantee a matching token and no recovery, ownerRead is true inside, so
                // the listed operation passes the lock and its return value becomes the snapshot.
                mapOf(
                    "owner_token" to token,
                    "snapshot" to handle(call, token, operation),
                )
            }
            "readRecordingDescriptor" -> readRecordingDescriptor(call.arguments as Map<*, *>)
            "collectCompleteRunResult" -> {
                val arguments = call.arguments as Map<*, *>
                // A missing or non-numeric timeout becomes 0; a fractional value is truncated by
                // toInt.
                val timeoutMs = (arguments["timeout_ms"] as? Number)?.toInt() ?: 0
                return collectCompleteRunResult(timeoutMs)
            }
            "ackCompleteRunResult" -> {
                val arguments = call.arguments as Map<*, *>
                requireProcessor().ackCompleteRunResult(arguments.positiveLong("result_id")).ok()
                null
            }
            "copyRecordingLocalDiagnostics" -> {
                // ownerRead needs a non-null owner matching the held token, which the
                // "recordingRead" path supplies, so a direct call without an owner fails here.
                require(ownerRead) { "Recording owner required" }
                val output = ByteBuffer.allocateDirect(208)
                    .order(ByteOrder.LITTLE_ENDIAN)
                requireProcessor().recordingLocalDiagnostics(output).ok()
                mapOf("diagnostics" to ByteArray(208).also {
                    output.position(0)
                    output.get(it)
                })
            }
            "copyRecordingBarometerState" -> {
                require(ownerRead) { "Recording owner required" }
                val arguments = call.arguments as Map<*, *>
                // run_id arrives as an unsigned decimal string and is reinterpreted as the same 64
                // bits in a signed Long; "18446744073709551615" becomes -1. A missing or
                // unparsable value raises IllegalStateException.
                val runId = checkNotNull((arguments["run_id"] as? String)?.toULongOrNull()) { "run_id" }.toLong()
                val epoch = arguments.positiveLong("stream_epoch")
                val output = ByteBuffer.allocateDirect(48)
                    .order(ByteOrder.LITTLE_ENDIAN)
                requireProcessor().recordingBaroState(runId, epoch, output).ok()
                // The fields are not read in layout order. Unsigned 64-bit values go back to Dart
                // as decimal strings, matching the form run_id arrives in.
                mapOf(
                    "run_id" to java.lang.Long.toUnsignedString(output.getLong(16)),
                    "stream_epoch" to (output.getInt(40).toLong() and 0xffffffffL),
                    "generation" to java.lang.Long.toUnsignedString(output.getLong(8)),
                    "baro_count" to java.lang.Long.toUnsignedString(output.getLong(24)),
                    "last_timestamp_ms" to output.getLong(32),
                    "input_closed" to (output.getInt(44) != 0),
                )
            }
            "setWearMonitor", "feedWearBaro", "finishWearMonitor" -> {
                // These three methods tolerate missing arguments by passing an empty map to
                // wearMonitor.
                wearMonitor(method, call.arguments as? Map<*, *> ?: emptyMap<Any?, Any?>())
                null
            }
            "copyWearMonitor" -> {
                val arguments = call.arguments as Map<*, *>
                // Capacity 0 is allowed here, unlike the probability pages, and means status only,
                // with no event buffer.
                val capacity = arguments.boundedInt(
                    "capacity",
                    0,
                    64,
                )
                val status = ByteBuffer.allocateDirect(128)
                    .order(ByteOrder.LITTLE_ENDIAN)
                // Each event takes 64 bytes, so 64 events allocate 4096 bytes.
                val events = if (capacity == 0) null else ByteBuffer.allocateDirect(
                    capacity * 64,
                ).order(ByteOrder.LITTLE_ENDIAN)
                val written = LongArray(1)
                requireProcessor().copyWearMonitor(
                    afterSeq = arguments.nonnegativeLong("after_seq"),
                    statusOutput = status,
                    eventsOutput = events,
                    maxEvents = capacity,
                    eventsWritten = written,
                ).ok()
                // The reported count must lie within 0..capacity before it sizes the copy. For
                // example, capacity 10 with 3 written copies 192 bytes.
                check(0L <= written[0] && written[0] <= capacity.toLong()) { "wear monitor written" }
                val count = written[0].toInt()
                val statusBytes = ByteArray(128).also {
                    status.position(0)
                    status.get(it)
                }
                val eventBytes = ByteArray(count * 64)
                if (count > 0) {
                    // events is non-null here because the check above forces capacity to be at
                    // least count, and count is positive.
                    events!!.position(0)
                    events.get(eventBytes)
                }
                mapOf("status" to statusBytes, "events" to eventBytes)
            }
            else -> throw IllegalArgumentException("unknown method ${call.method}")
        }
    }
}
