/*
 * Bridges Flutter method-channel calls to a Ski25Processor and keeps recording context, a cached
 * status snapshot and per-call timings as plugin state. It holds a single-thread executor, a
 * main-looper Handler and a detached flag alongside that state. Status fields are guarded by
 * statusLock: beginStatus marks status busy and, when statusInvalidates allows, drops the cached
 * bytes and bumps the revision. The argument helpers throw on missing, malformed or out-of-range
 * input.
 */
package com.aldavio.ski25.flutter

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.system.Os
import androidx.camera.camera2.adapter.CameraDispatchFunction
import androidx.camera.camera2.impl.k_2
import app.codec.TaskDispatcher

import com.aldavio.ski25.Ski25BaroSample
import com.aldavio.ski25.Ski25CalibrationException
import com.aldavio.ski25.Ski25Event
import com.aldavio.ski25.Ski25FootSample
import com.aldavio.ski25.Ski25GpsSample
import com.aldavio.ski25.Ski25InputBuffers
import com.aldavio.ski25.Ski25IssueV2Decoder
import com.aldavio.ski25.Ski25NativeBuilders
import com.aldavio.ski25.Ski25PairedFrame
import com.aldavio.ski25.Ski25PhoneSample
import com.aldavio.ski25.Ski25Processor
import com.aldavio.ski25.Ski25RecordingBootstrapOperation
import com.aldavio.ski25.Ski25RecordingControlOperation
import com.aldavio.ski25.Ski25RunResult
import com.aldavio.ski25.typedFall
import com.aldavio.ski25.typedHistoricalFall
import com.aldavio.ski25.typedLifecycle
import com.aldavio.ski25.typedMetricsCircuit
import com.aldavio.ski25.typedPlanApplied
import com.aldavio.ski25.typedRunFinalized
import com.aldavio.ski25.typedRunStarted
import com.aldavio.ski25.typedTurn

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.FileOutputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.SecureRandom
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref

/**
 * Serves as the Flutter plugin entry point and as the handler for calls on its method channel; the
 * decoders here build only maps, lists, strings and numbers, which the channel's standard codec
 * can encode. Holds at most one recording session at a time; every recording field below belongs
 * to that session and is reset or replaced together.
 */
class Ski25EnginePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * A single-thread executor runs submitted tasks one at a time, in submission order. A single
     * thread means no two channel calls touch the processor concurrently, and queued calls finish
     * in the order they were submitted.
     */
    private val worker = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    /**
     * Set once on detach, never cleared; later calls are answered with an error instead of being
     * queued.
     */
    private val detached = AtomicBoolean(false)
    /**
     * Null until a processor is opened; "close" sets it back to null, so later processor-backed
     * methods fail through requireProcessor with "engine not open". Set only by an open that is
     * not inactive; while it is non-null, any further open fails. Replaced by rollover and
     * recovery finish, and closed and nulled by a matching close or by a fatal rollover failure.
     * Only the queued work reads or replaces this.
     */
    private var processor: Ski25Processor? = null
    private lateinit var channel: MethodChannel
    private var recordingDirectory: String? = null
    /**
     * Child directory of the current segment; rollover refuses to reuse it for either new child.
     */
    private var recordingOwnerChild: String? = null
    private var recordingManifest: String? = null
    /**
     * When non-null, this token locks out every method that is not whitelisted in handle, unless
     * the caller presents the same token as owner. The token prevents a stale call from mutating
     * processor, rollover or recovery state; recordingResults compares the caller's owner_token
     * against this value and refuses on any mismatch, including when this is null.
     */
    private var recordingToken: String? = null
    /**
     * Owned config that rollover passes to the native call and uses as the template for the next
     * segment's config.
     */
    private var recordingConfig: ByteBuffer? = null
    /**
     * Recovery handle kept by a restore-candidate open. It is assigned in the same step as the
     * token, config, directory, owner child and manifest fields, so all of them describe one
     * recording. While it is non-null, owner reads are disabled and "recordingRead" is refused,
     * even for the matching token, and every recording operation except close, prepare and finish
     * is refused with status -17.
     */
    private var recordingRecovery: Ski25Processor.RecordingRecovery? = null
    /**
     * Upper bounds on frames per feed call, metric rows per event and bytes per copied payload;
     * decoded input beyond them is rejected before any native buffer is sized.
     */
    private val maxBatchFrames = 4_096
    private val maxEventHeaders = 4_096
    private val maxMetricRows = 64
    /**
     * 16 × 1024 × 1024 = 16,777,216 bytes. Upper bound on an event's total payload bytes, used
     * both for the size declared in the header and for the running total built up in
     * recordingPayload.
     */
    private val maxPayloadBytes = 16 * 1024 * 1024
    /**
     * statusLock guards the status fields below, so a reader never sees bytes from one capture
     * paired with the failure code or revision of another.
     */
    private val statusLock = Any()
    private var statusBytes: ByteArray? = null
    /**
     * Stays -19 until the first capture; after that it holds 0 on success, -19 when no capture was
     * possible, -12 when capture threw, or the native code.
     */
    private var statusFailure = STATUS_ENGINE_CLOSED
    /**
     * Incremented under statusLock each time the cached status bytes are dropped.
     */
    private var statusRevision = 0L
    /**
     * Zero means never captured, and engineStatus then reports an age of 0 instead of time since
     * boot.
     */
    private var statusCapturedMs = 0L
    private var statusBusy = false
    /**
     * finishStatus reuses this scratch for every capture and reads 296 bytes from it, so its
     * capacity must be at least that.
     */
    private val statusScratch = ByteBuffer.allocateDirect(296).order(ByteOrder.LITTLE_ENDIAN)
    private val timingLock = Any()
    /**
     * Keyed by channel method name; drainCallTimings empties it. Entries are only read and updated
     * inside synchronized(timingLock).
     */
    private val callTimings = HashMap<String, CallTiming>()

    /**
     * These are the operations a recording owner may run, and the only values "recordingRead"
     * accepts as its operation.
     */
    private val recordingReadMethods = setOf(
        "copyRunTravelStats", "copySegmentStatus", "copyGpsState",
        "copySkiingProbabilities", "copyLatestSkiingProbability",
        "copyCalibrationObservation", "copyLocalCalibrationQuality",
        "copyWearMonitor", "copyRecordingBarometerState",
        "copyRecordingLocalDiagnostics"
    )

    private fun beginStatus(call: MethodCall) {
        // Read methods return early, so they neither set statusBusy nor invalidate the cache.
        if (statusReadMethod(call.method)) return
        synchronized(statusLock) {
            statusBusy = true
            if (statusInvalidates(call)) {
                statusBytes = null
                statusRevision += 1
                statusFailure = STATUS_ENGINE_CLOSED
            }
        }
    }

    /**
     * Leaves recordingToken and recordingRecovery untouched.
     */
    private fun clearRecordingContext() {
        recordingDirectory = null
        recordingOwnerChild = null
        recordingManifest = null
        recordingConfig = null
    }

    private fun Map<*, *>.boundedInt(key: String, min: Int, max: Int): Int {
        // A missing or non-numeric value throws IllegalStateException naming the key. The value is
        // truncated before the range check, so 3.9 is checked as 3.
        val value = (this[key] as? Number)?.toInt() ?: throw IllegalStateException(key)
        require(value in min..max) { key }
        return value
    }

    private fun baroSamples(arguments: Map<*, *>): List<Ski25BaroSample> {
        val samples = arguments["samples"] as? List<*> ?: throw IllegalStateException("samples")
        // At most 4,096 samples are allowed; a list of 4,097 fails before any element is parsed.
        require(samples.size <= maxBatchFrames) { "baro batch bound" }
        return samples.map { raw ->
            val sample = raw as Map<*, *>
            val timestamp = (sample["timestamp_ms"] as? Number)?.toLong()
                ?: throw IllegalStateException("timestamp_ms")
            val pressure = (sample["pressure_hpa"] as? Number)?.toFloat()
                ?: throw IllegalStateException("pressure_hpa")
            // Rejects negative timestamps and pressures that are zero, negative, NaN or infinite.
            require(timestamp >= 0 && pressure.isFinite() && pressure > 0f) { "baro sample" }
            Ski25BaroSample(timestamp, pressure)
        }
    }

    /*
     * Converts the native processor's complete run result into nested maps and lists for a Flutter
     * method channel, and builds and stages a training plan from call arguments.
     * collectCompleteRunResult asks the processor to collect a result and acquires it by handle. It
     * then reads a 416-byte header and copies segment, turn, block and stage records into
     * little-endian direct buffers, decoding each record at fixed byte offsets. configure turns metric
     * id and version pairs into a plan and stages it. continuationBuffer checks a byte array's length
     * and wraps it in a readable buffer.
     */
    /**
     * Passed to resultPages as the status checker for each paged copy. Any nonzero status throws
     * IllegalStateException with the status in its message.
     */
    private fun checkRunResultStatus(status: Int) =
        check(status == 0) { "run result read: $status" }

    /**
     * Returns null only for the two statuses checked below. Other nonzero statuses go to ok, and
     * any failed header, count or copy check throws rather than returning partial data.
     */
    private fun collectCompleteRunResult(stableOffset: Int): Map<String, Any>? {
        // An offset outside 0..60000 inclusive throws IllegalArgumentException before any native
        // call is made.
        require(stableOffset in 0..60000)
        // A one-element out parameter: the collect call fills handleOut[0], which is then passed
        // to acquireCompleteRunResult.
        val handleOut = LongArray(1)
        val collectStatus = requireProcessor().collectCompleteRunResult(
            stableOffset,
            handleOut
        )
        // These two statuses mean there is no complete result to hand back.
        if (
            collectStatus == Ski25Processor.STATUS_NOT_READY ||
            collectStatus == Ski25Processor.STATUS_NOT_FOUND
        ) {
            return null
        }
        ok(collectStatus)
        // A null acquisition after a successful collect is treated as an error, not as an absent
        // result.
        val result = requireProcessor().acquireCompleteRunResult(handleOut[0])
            ?: error("complete result missing")
        // use closes the result however the block exits, whether by returning the map or by
        // throwing. The GPS rows are therefore read inside this block, before the close.
        result.use {
            // Fields are read at absolute offsets, so the buffer's position never matters. The
            // message text at 160 runs for 256 bytes and ends exactly at byte 416.
            val header = ByteBuffer.allocateDirect(416).order(ByteOrder.LITTLE_ENDIAN)
            check(result.header(header) == 0)
            // The three record counts go through resultCount, but the stage count is read raw and
            // bounded below, so a stage count of 7 throws.
            val segmentCount = header.resultCount(RESULT_HEADER_SEGMENTS)
            val turnCount = header.resultCount(RESULT_HEADER_TURNS)
            val blockCount = header.resultCount(RESULT_HEADER_BLOCKS)
            val stageCount = header.getInt(RESULT_HEADER_STAGES)
            require(stageCount in 0..RECORDED_STAGES)

            // Records are copied out of the native result in pages of up to 1024.
            val segments = resultPages(
                segmentCount,
                48,
                PAGE_SEGMENTS.toInt(),
                ::checkRunResultStatus,
                result::copySegmentsPage
            )
            // Runs after the segments are copied and before the turns and blocks are, and receives
            // all three counts.
            segments.resultRanges(segmentCount, turnCount, blockCount)

            // Turn records are 472 bytes, so a full page of 1024 turns takes 483,328 bytes.
            val turns = resultPages(
                turnCount,
                472,
                PAGE_TURNS.toInt(),
                ::checkRunResultStatus,
                result::copyTurnsPage
            )
            // Block records are 600 bytes; for example, 3 blocks need 1,800 bytes.
            val blocks = resultPages(
                blockCount,
                600,
                PAGE_BLOCKS.toInt(),
                ::checkRunResultStatus,
                result::copyBlocksPage
            )
            // Stages are copied in one call without paging. At most 6 stages of 24 bytes gives a
            // buffer of at most 144 bytes.
            val stages = allocateBuffer(stageCount, 24)
            check(result.copyStages(stages, stageCount) == 0)

            // The order is significant: name i reads the double at turn offset 120 + i*8. The 23
            // names cover bytes 120 through 303, ending where pressure_detail starts at 304. Those
            // 21 doubles then end at 472, the turn record size.
            val metricNames = arrayOf(
                "tempo", "rotation_rate", "edging_smoothness",
                "edging_similarity", "edge_angle", "early_edging", "edge_build", "g_force",
                "weight_release", "turn_float", "pressure_score", "turn_shape",
                "turn_shape_other", "turn_shape_carving_short", "turn_closure",
                "mid_turn_balance", "slope_pitch", "speed_ms", "turn_radius",
                "turn_corridor", "early_forward_movement", "rhythm_duration",
                "rhythm_amplitude"
            )

            // Header integers and longs are exposed as is; the map adds no interpretation of codes
            // such as close_reason or status.
            return mapOf(
                "result_id" to header.getLong(8),
                "run_id" to header.getLong(16),
                "calibration_run_idx" to header.getInt(24),
                "split_index" to header.getInt(28),
                "close_reason" to header.getInt(32),
                "status" to header.getInt(36),
                "start_sample_index" to header.getLong(40),
                "end_exclusive_sample_index" to header.getLong(48),
                "attempt" to header.getInt(56),
                "quality" to header.getInt(60),
                "settlement_latency_us" to header.getLong(72),
                "message" to ctext(header, 160, 256),
                "segments" to ArrayList<Any>(segmentCount).also { values ->
                    for (index in 0 until segmentCount) {
                        // Each segment is 48 bytes of ten fields. For example, segment 2 starts at
                        // byte 96, and its block_count is at byte 140.
                        val offset = index * 48
                        values.add(
                            mapOf(
                                "start_sample_index" to segments.getLong(offset),
                                "end_exclusive_sample_index" to segments.getLong(offset + 8),
                                "stream_epoch" to segments.getInt(offset + 16),
                                "calibration_epoch" to segments.getInt(offset + 20),
                                "status" to segments.getInt(offset + 24),
                                "quality" to segments.getInt(offset + 28),
                                "turn_offset" to segments.getInt(offset + 32),
                                "turn_count" to segments.getInt(offset + 36),
                                "block_offset" to segments.getInt(offset + 40),
                                "block_count" to segments.getInt(offset + 44)
                            )
                        )
                    }
                },
                "turns" to ArrayList<Any>(turnCount).also { values ->
                    for (index in 0 until turnCount) {
                        val offset = index * 472
                        // The direction and toe flags become booleans, where any nonzero int
                        // counts as true. For example, turn 1 starts at byte 472, and its tempo
                        // metric is at byte 592.
                        values.add(
                            mapOf(
                                "turn_id" to turns.getLong(offset),
                                "segment_index" to turns.getInt(offset + 8),
                                "turn_order" to turns.getInt(offset + 16),
                                "direction_left" to (turns.getInt(offset + 20) != 0),
                                "is_toe" to (turns.getInt(offset + 24) != 0),
                                "start_ts_ms" to turns.getLong(offset + 32),
                                "end_ts_ms" to turns.getLong(offset + 40),
                                "duration_s" to turns.getDouble(offset + 48),
                                "amplitude_deg" to turns.getDouble(offset + 56),
                                "max_roll" to turns.getDouble(offset + 64),
                                "max_roll_angle" to turns.getDouble(offset + 72),
                                "edge_mean_roll" to turns.getDouble(offset + 80),
                                "slope_angle_deg" to turns.getDouble(offset + 88),
                                "max_speed_kmh" to turns.getDouble(offset + 96),
                                "stats_turn_radius" to turns.getDouble(offset + 104),
                                "rhythm_duration_s" to turns.getDouble(offset + 112),
                                "metrics" to metricNames.mapIndexed { metric, name ->
                                    name to turns.getDouble(offset + 120 + metric * 8)
                                }.toMap(),
                                "pressure_detail" to List(
                                    21
                                ) { metric ->
                                    turns.getDouble(offset + 304 + metric * 8)
                                }
                            )
                        )
                    }
                },
                "blocks" to ArrayList<Any>(blockCount).also { values ->
                    for (index in 0 until blockCount) {
                        val offset = index * 600
                        // offset is computed before the inner List lambdas, whose own index
                        // parameter shadows the loop variable and counts elements within the
                        // block. turn_orders spans bytes +40 to +295, selected_turn_orders spans
                        // +296 to +359, and the 18 medians span +440 to +583.
                        values.add(
                            mapOf(
                                "segment_index" to blocks.getInt(offset),
                                "block_index" to blocks.getInt(offset + 8),
                                "label" to ctext(blocks, offset + 12, 16),
                                "scored" to (blocks.getInt(offset + 28) != 0),
                                "n_turns" to blocks.getInt(offset + 32),
                                "n_selected" to blocks.getInt(offset + 36),
                                "turn_orders" to List(64) { index ->
                                    blocks.getInt(offset + 40 + index * 4)
                                },
                                "selected_turn_orders" to List(
                                    16
                                ) { index ->
                                    blocks.getInt(offset + 296 + index * 4)
                                },
                                "final_iq_score_200" to blocks.getDouble(offset + 360),
                                "ability" to blocks.getDouble(offset + 368),
                                "dim_timing" to blocks.getDouble(offset + 376),
                                "dim_pressure" to blocks.getDouble(offset + 384),
                                "dim_flow" to blocks.getDouble(offset + 392),
                                "dim_similarity" to blocks.getDouble(offset + 400),
                                "edging_similarity" to blocks.getDouble(offset + 408),
                                "rhythm_score" to blocks.getDouble(offset + 416),
                                "radius_consistency" to blocks.getDouble(offset + 424),
                                "velocity_consistency" to blocks.getDouble(offset + 432),
                                "median" to DoubleArray(18) {
                                    // The 18 doubles are read into a DoubleArray and converted to
                                    // a List.
                                    blocks.getDouble(offset + 440 + it * 8)
                                }.toList(),
                                "iq_edge_angle" to blocks.getDouble(offset + 584),
                                "iq_slope_pitch" to blocks.getDouble(offset + 592)
                            )
                        )
                    }
                },
                "stages" to ArrayList<Any>(stageCount).also { values ->
                    for (index in 0 until stageCount) {
                        // Each stage is 24 bytes, with the latency long at +16.
                        val offset = index * 24
                        values.add(
                            mapOf(
                                "stage" to stages.getInt(offset),
                                "status" to stages.getInt(offset + 4),
                                "code" to stages.getInt(offset + 8),
                                "latency_us" to stages.getLong(offset + 16)
                            )
                        )
                    }
                },
                "gps_samples" to gpsRows(result)
            )
        }
    }

    /**
     * multiplyExact throws ArithmeticException on Int overflow instead of allocating a wrapped
     * size. Zero records gives an empty buffer.
     */
    private fun allocateBuffer(records: Int, recordBytes: Int): ByteBuffer =
        ByteBuffer.allocateDirect(Math.multiplyExact(records, recordBytes))
            .order(ByteOrder.LITTLE_ENDIAN)

    /**
     * A missing or non-list turn_metrics or run_metrics value counts as empty, but any element
     * that is not a Map throws ClassCastException.
     */
    private fun configure(call: Map<*, *>) {
        val plan = Ski25NativeBuilders.emptyPlan()
        val turnMetrics = call["turn_metrics"] as? List<*> ?: emptyList<Any>()
        for (item in turnMetrics) {
            val metric = item as Map<*, *>
            // A missing id or version key becomes the string "null" through toString rather than
            // failing.
            plan.turnMetric(metric["id"].toString(), metric["version"].toString())
        }
        val runMetrics = call["run_metrics"] as? List<*> ?: emptyList<Any>()
        for (item in runMetrics) {
            val metric = item as Map<*, *>
            plan.runMetric(metric["id"].toString(), metric["version"].toString())
        }
        val handleOut = IntArray(1)
        // The plan is built only after every metric is added, in list order, with turn metrics
        // first and then run metrics. ok receives the staging status.
        ok(requireProcessor().stageTrainingPlan(plan.build(), handleOut))
    }

    private fun continuationBuffer(
        call: Map<*, *>,
        name: String,
        expectedSize: Int
    ): ByteBuffer {
        // A missing or non-ByteArray value throws IllegalStateException whose message is only the
        // key name.
        val bytes = call[name] as? ByteArray ?: error(name)
        // The length must match exactly; a shorter or longer array throws
        // IllegalArgumentException.
        require(bytes.size == expectedSize)
        return ByteBuffer.allocateDirect(expectedSize).order(ByteOrder.LITTLE_ENDIAN).apply {
            put(bytes)
            // put leaves the position at expectedSize. flip sets the limit there and the position
            // back to 0, so readers see every byte instead of an empty remainder.
            flip()
        }
    }

    /*
     * Turns native engine events into maps with string keys that a Flutter method channel can carry.
     * decodeEvent switches on the integer flags value to pick an event kind, calls the matching typed
     * accessor to read that kind's payload, and hands the kind name, status, flags and field map to
     * decodeEventBase. Lifecycle and historical fall events also copy the raw 120-byte event header
     * into a little-endian direct buffer and read the run id at a fixed offset. Optional payload
     * values are replaced by sentinel numbers, so each kind always sends the same set of keys.
     */
    // Reads a zero-terminated string of at most maxLength bytes.
    private fun ctext(buffer: ByteBuffer, offset: Int, maxLength: Int): String {
        var length = 0
        // The bound check runs before the read, so no byte at or past offset + maxLength is ever
        // touched; a field of 8 bytes with no zero byte yields all 8 bytes.
        while (length < maxLength && buffer.get(offset + length).toInt() != 0) {
            length += 1
        }
        // Absolute get calls leave the buffer's position unchanged, so several fields can be read from
        // one buffer in any order.
        val bytes = ByteArray(length) { index -> buffer.get(offset + index) }
        return String(bytes, Charsets.UTF_8)
    }

    /**
     * Each flags value selects exactly one branch, so it is treated as a kind code and not as a bit
     * mask; any value not listed falls through to "unknown" with no fields, and status is only
     * passed on.
     */
    private fun decodeEvent(event: Ski25Event, status: Long, flags: Int): Map<String, Any?> {
        return when (flags) {
            2 -> {
                val typed = event.typedTurn()
                decodeEventBase(status, flags, "turn", mapOf(
                    "turn_id" to typed.turnId,
                    "state" to typed.state,
                    "direction" to typed.direction,
                    "start_timestamp_ms" to typed.startTimestampMs,
                    "end_timestamp_ms" to typed.endTimestampMs,
                    "yaw_delta_deg" to typed.yawDeltaDeg,
                    "roll_max_deg" to typed.rollMaxDeg,
                ))
            }
            // A null probability or gate value becomes -1.0f and a null horizon becomes 0, so Dart code
            // must test for these sentinels rather than for null.
            1 -> {
                val typed = event.typedFall()
                decodeEventBase(status, flags, "fall", mapOf(
                    "impact_sample" to typed.impactSample,
                    "impact_timestamp_ms" to typed.impactTimestampMs,
                    "detected_timestamp_ms" to typed.detectedTimestampMs,
                    "confidence" to typed.confidence,
                    "devices" to typed.devices,
                    "score" to typed.score,
                    "score_available" to typed.scoreAvailable,
                    "fused_score" to typed.fusedScore,
                    "probability" to (typed.probability ?: -1.0f),
                    "horizon_seconds" to (typed.horizonSeconds ?: 0),
                    "path_id" to typed.pathId,
                    "fall_state" to typed.fallState,
                    "interrupt" to typed.interrupt,
                    "gate_speed_kmh" to (typed.gateSpeedKmh ?: -1.0f),
                    "gate_xgb_probability" to (typed.gateXgbProbability ?: -1.0f),
                ))
            }
            4 -> {
                val typed = event.typedRunStarted()
                decodeEventBase(status, flags, "run_started", mapOf(
                    "run_id" to typed.runId,
                    "start_timestamp_ms" to typed.startTimestampMs,
                ))
            }
            // Aborted runs carry no fields, so no typed accessor is called for them.
            6 -> decodeEventBase(status, flags, "run_aborted", emptyMap())
            5 -> {
                val typed = event.typedRunFinalized()
                decodeEventBase(status, flags, "run_finalized", mapOf(
                    "run_id" to typed.runId,
                    "close_reason" to typed.closeReason,
                    "confirmed_turn_count" to typed.confirmedTurnCount,
                ))
            }
            // Both values go to one metrics decoder, which also receives flags and so can tell them
            // apart.
            7,
            8 -> decodeMetrics(event, status, flags)
            9 -> {
                // Plan metrics are reduced to their id values, giving one list of ids for turn metrics and
                // one for run metrics.
                val typed = event.typedPlanApplied()
                decodeEventBase(status, flags, "plan_applied", mapOf(
                    "selection_epoch" to typed.selectionEpoch,
                    "turn_metrics" to typed.turnMetrics.map { it.id },
                    "run_metrics" to typed.runMetrics.map { it.id },
                ))
            }
            10,
            11 -> {
                // Both values use the same accessor and the kind name "circuit"; only the flags value
                // passed along tells them apart.
                val typed = event.typedMetricsCircuit()
                decodeEventBase(status, flags, "circuit", mapOf(
                    "plane" to typed.metricsPlane,
                    "state" to typed.state,
                    "reason" to typed.reason,
                    "used_count" to typed.usedCount,
                    "capacity_count" to typed.capacityCount,
                ))
            }
            12 -> decodeEventBase(status, flags, "error", emptyMap())
            13 -> {
                // The 16 namespace bytes are sent as 32 lowercase hex characters, with each byte masked to
                // 0..255 and zero-padded, so -1 becomes "ff" and 10 becomes "0a". stream_epoch and
                // affected_count are widened to Long and masked with 0xffff_ffff, so a 32-bit -1 arrives
                // as 4294967295 instead of a negative number.
                val typed = event.typedLifecycle()
                // A new direct buffer is allocated for every event. Little-endian order makes getLong(56)
                // read the least significant byte first.
                val raw = ByteBuffer.allocateDirect(120).order(ByteOrder.LITTLE_ENDIAN)
                ok(event.header(raw))
                // Header bytes 32..47 hold the session namespace, bytes 56..63 the run id.
                decodeEventBase(status, flags, "lifecycle", mapOf(
                    "run_id" to raw.getLong(56),
                    "session_namespace" to (32 until 48).joinToString("") { raw.get(it).toInt().and(0xff).toString(16).padStart(2, '0') },
                    "stream_epoch" to typed.streamEpoch.toLong().and(0xffff_ffffL),
                    "timestamp_ms" to typed.timestampMs,
                    "sample_index" to typed.sample,
                    "event_kind" to typed.eventKind,
                    "action" to typed.action,
                    "epoch_reason" to typed.epochReason,
                    "reject_reason" to typed.rejectReason,
                    "affected_kind" to typed.affectedKind,
                    "affected_count" to typed.affectedCount.toLong().and(0xffff_ffffL),
                ))
            }
            14, 16 -> {
                // Values 14 and 16 share this parser and differ only in kind name; report_count is the
                // size of the parsed report list, and each report becomes a nested map whose heel and toe
                // entries are count/ratio submaps.
                val parsed = Ski25IssueV2Decoder.decode(genericPayload(event))
                decodeEventBase(status, flags, if (flags == 16) "issue_realtime" else "issue", mapOf(
                    "batch_id" to parsed.batchId,
                    "stream_epoch" to parsed.streamEpoch,
                    "batch_index" to parsed.batchIndex,
                    "start_sample_index" to parsed.startSampleIndex,
                    "start_timestamp_ms" to parsed.startTimestampMs,
                    "end_sample_index" to parsed.endSampleIndex,
                    "end_timestamp_ms" to parsed.endTimestampMs,
                    "calibration_epoch" to parsed.calibrationEpoch,
                    "n_turns" to parsed.turnCount,
                    "n_turns_valid" to parsed.validTurnCount,
                    "report_count" to parsed.reports.size,
                    "close_reason" to parsed.closeReason,
                    "reports" to parsed.reports.map { report ->
                        mapOf(
                            "batch_id" to report.batchId,
                            "report_index" to report.reportIndex,
                            "issue_id" to report.issueId,
                            "affected_count" to report.affectedCount,
                            "affected_ratio" to report.affectedRatio,
                            "n_turns_hit" to report.turnsHit,
                            "n_turns_valid" to report.turnsValid,
                            "edge_bias" to report.edgeBias,
                            "heel" to mapOf("count" to report.heel.count, "ratio" to report.heel.ratio),
                            "toe" to mapOf("count" to report.toe.count, "ratio" to report.toe.ratio),
                            "subtype_mask" to report.subTypeMask,
                        )
                    },
                ))
            }
            // Value 3 gets a marker kind with no fields, and its payload is never read.
            3 -> decodeEventBase(status, flags, "issue_v1_unsupported", emptyMap())
            15 -> {
                val typed = event.typedHistoricalFall()
                // The fall fields mirror those of the live fall branch, with the same sentinels for null
                // values, plus the detected sample and masked unsigned epochs.
                val fall = typed.fall
                val raw = ByteBuffer.allocateDirect(120).order(ByteOrder.LITTLE_ENDIAN)
                // check throws IllegalStateException when header returns nonzero, so decoding of this
                // event stops before the unfilled buffer is read.
                check(event.header(raw) == 0)
                decodeEventBase(status, flags, "historical_fall", mapOf(
                    "is_historical" to typed.isHistorical,
                    "calibration_version" to java.lang.Long.toUnsignedString(typed.calibrationVersion.toLong()),
                    "run_id" to raw.getLong(56),
                    "impact_sample" to fall.impactSample,
                    "impact_timestamp_ms" to fall.impactTimestampMs,
                    "detected_sample" to fall.detectedSample,
                    "detected_timestamp_ms" to fall.detectedTimestampMs,
                    "stream_epoch" to fall.streamEpoch.toLong().and(0xffff_ffffL),
                    "calibration_epoch" to fall.calibrationEpoch.toLong().and(0xffff_ffffL),
                    "confidence" to fall.confidence,
                    "devices" to fall.devices,
                    "score" to fall.score,
                    "score_available" to fall.scoreAvailable,
                    "fused_score" to fall.fusedScore,
                    "probability" to (fall.probability ?: -1.0f),
                    "horizon_seconds" to (fall.horizonSeconds ?: 0),
                    "path_id" to fall.pathId,
                    "fall_state" to fall.fallState,
                    "interrupt" to fall.interrupt,
                    "gate_speed_kmh" to (fall.gateSpeedKmh ?: -1.0f),
                    "gate_xgb_probability" to (fall.gateXgbProbability ?: -1.0f),
                ))
            }
            else -> decodeEventBase(status, flags, "unknown", emptyMap())
        }
    }

    /*
     * Bridges a Flutter method channel to a Ski25Processor. Foot, phone, barometer and GPS samples
     * arrive as channel argument maps; they are checked, turned into typed rows, packed by
     * Ski25InputBuffers and fed to the processor, and every native status code goes through ok.
     * Results go back the other way: fixed-layout little-endian records (456-byte metric headers,
     * 56-byte GPS rows, a 344-byte envelope) are copied into direct buffers and read at fixed offsets
     * into maps. finishStatus captures an engine status snapshot and engineStatus reads it, both under
     * statusLock, while per-method call timings collect under timingLock until drained.
     */
    private fun decodeMetrics(event: Ski25Event, eventId: Long, eventType: Int): Map<String, Any?> {
        val envelope = ByteBuffer.allocateDirect(344).order(ByteOrder.LITTLE_ENDIAN)
        ok(event.metricsEnvelope(envelope))
        val counts = LongArray(2)
        // Sizing pass: a null buffer with zero rows asks only for the row count in counts[0], and
        // the sizing call may return 0 or -10.
        val query = event.copyMetricHeaders(null, 0, counts)
        check(query == 0 || query == Ski25Processor.STATUS_BUFFER_TOO_SMALL) { "metric query: $query" }
        // An event with zero metric rows fails here, as does one over maxMetricRows.
        require(counts[0] in 1L..maxMetricRows.toLong()) { "metric row count bound" }
        val rowCount = counts[0].toInt()
        // multiplyExact throws instead of wrapping if rowCount * 456 overflows an Int.
        val headers = ByteBuffer.allocateDirect(Math.multiplyExact(rowCount, 456))
            .order(ByteOrder.LITTLE_ENDIAN)
        // Each metric header slot is 456 bytes; stamp its size and format before copying.
        for (row in 0 until rowCount) {
            val offset = row * 456
            headers.putInt(offset, 456)
            headers.putInt(offset + 4, 2)
        }
        ok(event.copyMetricHeaders(headers, rowCount, counts))
        // counts[1] is the number of headers actually filled; only those rows are decoded.
        require(counts[1] in 1L..rowCount.toLong()) { "metric written count bound" }
        val written = counts[1].toInt()
        val metrics = ArrayList<Map<String, Any?>>(written)
        for (row in 0 until written) {
            val offset = row * 456
            val sizes = LongArray(2)
            // Same two-pass pattern per row: learn the payload size in sizes[0], allocate exactly
            // that, copy, then check that the written size in sizes[1] fits.
            val payloadQuery = event.copyMetricPayload(row, null, sizes)
            check(payloadQuery == 0 || payloadQuery == Ski25Processor.STATUS_BUFFER_TOO_SMALL) { "metric payload query: $payloadQuery" }
            require(sizes[0] in 0L..maxPayloadBytes.toLong()) { "metric payload bound" }
            val payload = ByteBuffer.allocateDirect(sizes[0].toInt()).order(ByteOrder.LITTLE_ENDIAN)
            ok(event.copyMetricPayload(row, payload, sizes))
            require(sizes[1] in 0L..sizes[0]) { "metric payload written bound" }
            val layout = headers.getInt(offset + 376)
            // A value needs at least 8 written bytes; layout 1 reads a double and layouts 2 or 3 a
            // long. A 4-byte payload, or layout 7, gives a null value while the header fields are
            // still reported.
            val value: Number? = if (sizes[1] >= 8L) {
                when (layout) {
                    1 -> payload.getDouble(0)
                    2, 3 -> payload.getLong(0)
                    else -> null
                }
            } else {
                null
            }
            metrics += mapOf(
                "id" to ctext(headers, offset + 16, 64),
                "version" to ctext(headers, offset + 80, 24),
                "unit" to ctext(headers, offset + 224, 32),
                "compute_status" to headers.getInt(offset + 352),
                "quality_status" to headers.getInt(offset + 356),
                "status_reason" to headers.getInt(offset + 368),
                "payload_layout" to layout,
                "value" to value,
            )
        }
        // run_id and turn_id come from fixed offsets 56 and 48 of the 344-byte envelope filled at
        // the start.
        return mapOf(
            "kind" to "metrics",
            "event_id" to eventId,
            "event_type" to eventType,
            "run_id" to envelope.getLong(56),
            "turn_id" to envelope.getLong(48),
            "metrics" to metrics,
        )
    }

    /**
     * Demands a list of exactly count numbers, each finite; [1, 2.5, 3] with count 3 gives {1.0,
     * 2.5, 3.0}, while a NaN entry or a two-element list fails.
     */
    private fun doubles(value: Any?, count: Int): DoubleArray {
        val values = value as? List<*> ?: error("vector")
        require(values.size == count)
        return DoubleArray(count) {
            val number = values[it] as? Number ?: error("vector number")
            val decoded = number.toDouble()
            require(decoded.isFinite()) { "finite vector" }
            decoded
        }
    }

    private fun feed(arguments: Map<*, *>): Map<String, Any> {
        val frames = arguments["frames"] as? List<*> ?: error("frames")
        // A batch must hold between 1 and maxBatchFrames frames.
        require(frames.isNotEmpty() && frames.size <= maxBatchFrames) {
            "frame batch bound"
        }
        fun feedFoot(map: Map<*, *>, key: String): Ski25FootSample {
            val foot = map[key] as Map<*, *>
            return Ski25FootSample(
                doubles(foot["acc"], 3),
                doubles(foot["gyro"], 3),
                doubles(foot["quat_wxyz"], 4),
            )
        }

        val phoneRows = ArrayList<Ski25PhoneSample>(frames.size)
        val rows = ArrayList<Ski25PairedFrame>(frames.size)
        for (value in frames) {
            val map = value as Map<*, *>
            val timestamp = (map["timestamp_ms"] as? Number ?: error("timestamp_ms"))
                .toLong()
            require(timestamp >= 0) { "timestamp_ms" }
            // phone_acc is optional per frame, so phoneRows may be shorter than rows or empty.
            map["phone_acc"]?.let {
                val sample = doubles(it, 3)
                phoneRows += Ski25PhoneSample(
                    timestamp,
                    sample[0],
                    sample[1],
                    sample[2],
                )
            }
            rows += Ski25PairedFrame(
                timestamp,
                feedFoot(map, "left"),
                feedFoot(map, "right"),
            )
        }
        val rejections = Ski25InputBuffers.zeroedReject()
        // Phone samples are fed before the paired frames of the same batch. The one rejections
        // buffer serves both calls.
        if (phoneRows.isNotEmpty()) {
            ok(
                requireProcessor().feedPhone(
                    Ski25InputBuffers.phone(phoneRows),
                    phoneRows.size,
                    rejections,
                ),
                rejectDetails(rejections),
            )
        }
        val result = Ski25InputBuffers.zeroedFeedResult()
        val feedResult = requireProcessor().feedFrames(
            Ski25InputBuffers.frames(rows),
            rows.size,
            result,
            rejections,
        )
        // Counters are read from fixed offsets of the feed result buffer. The same map goes into
        // the failure details and the return value.
        val details = mapOf(
            "input_count" to result.getLong(16),
            "consumed_count" to result.getLong(24),
            "published_event_count" to result.getLong(40),
            "pending_realtime_count" to result.getLong(64),
        )
        ok(feedResult, rejectDetails(rejections) + details)
        return details
    }

    private fun feedBaro(arguments: Map<*, *>) {
        val rows = baroSamples(arguments)
        val rejections = Ski25InputBuffers.zeroedReject()
        ok(requireProcessor().feedBaro(Ski25InputBuffers.baro(rows), rows.size, rejections))
    }

    private fun feedGps(arguments: Map<*, *>) {
        val rows = arguments["samples"] as? List<*> ?: error("samples")
        // Allows up to 4096 samples; an empty list is not rejected.
        require(rows.size <= 4_096)
        // An absent key gives null, but a present value that is not a finite number throws with
        // the key as message, so an explicit NaN speed fails the whole batch.
        fun optional(map: Map<*, *>, key: String): Double? {
            val value = map[key] ?: return null
            if (value is Number) {
                val decoded = value.toDouble()
                if (decoded.isFinite()) return decoded
            }
            throw IllegalArgumentException(key)
        }

        val samples = rows.map {
            val map = it as? Map<*, *> ?: error("GPS row")
            val timestamp = map["timestamp_ms"]
            // Only Int or Long timestamps pass; 1000.0 is rejected even though it is integral.
            require(timestamp is Long || timestamp is Int) {
                "GPS timestamp must be integer"
            }
            Ski25GpsSample(
                (timestamp as Number).toLong(),
                optional(map, "latitude_deg") ?: error("latitude_deg"),
                optional(map, "longitude_deg") ?: error("longitude_deg"),
                optional(map, "speed_mps"),
                optional(map, "horizontal_accuracy_m"),
                optional(map, "speed_accuracy_mps"),
            )
        }
        val rejections = Ski25InputBuffers.zeroedReject()
        ok(
            requireProcessor().feedGps(
                Ski25InputBuffers.gps(samples),
                samples.size,
                rejections,
            ),
            rejectDetails(rejections),
        )
    }

    private fun drainCallTimings(): List<Map<String, Any>> {
        // Snapshot and clear happen under one lock, so each recorded call is reported once and
        // none is lost between the read and the clear.
        synchronized(timingLock) {
            val values = callTimings.map { (method, timing) ->
                mapOf(
                    "method" to method,
                    "count" to timing.count,
                    "queue_us" to timing.queueUs,
                    "queue_max_us" to timing.queueMaxUs,
                    "exec_us" to timing.execUs,
                    "exec_max_us" to timing.execMaxUs,
                    "reply_us" to timing.replyUs,
                    "reply_max_us" to timing.replyMaxUs,
                )
            }
            callTimings.clear()
            return values
        }
    }

    private fun finishStatus(call: MethodCall) {
        val method = call.method
        // Status read calls are skipped, so polling the status never triggers a new capture.
        if (statusReadMethod(method)) return
        var bytes: ByteArray? = null
        val result = try {
            val current = processor
            // A capture runs only with a processor present and no recording recovery pending;
            // otherwise -19 is recorded.
            if (current != null && recordingRecovery == null) {
                statusScratch.clear()
                current.captureEngineStatus(statusScratch).also {
                    if (it == 0) {
                        // On success the 296 bytes are copied out of the shared scratch, so the
                        // published snapshot is not changed by the next capture.
                        val copy = ByteArray(296)
                        statusScratch.position(0)
                        statusScratch.get(copy)
                        bytes = copy
                    }
                }
            } else {
                STATUS_ENGINE_CLOSED
            }
        } catch (_: Throwable) {
            STATUS_CORE_FAILED
        }
        // A failed capture publishes null bytes, yet the revision still increments and statusBusy
        // is cleared.
        synchronized(statusLock) {
            statusBytes = bytes
            statusFailure = result
            statusCapturedMs = SystemClock.elapsedRealtime()
            statusRevision++
            statusBusy = false
        }
    }

    private fun engineStatus(): Map<String, Any?> {
        synchronized(statusLock) {
            // Age is clamped to at least 0 and is 0 before the first capture.
            val age = if (statusCapturedMs == 0L) {
                0L
            } else {
                (SystemClock.elapsedRealtime() - statusCapturedMs).coerceAtLeast(0L)
            }
            // The revision goes out as a string, and the snapshot is copied so callers cannot
            // change the stored bytes.
            return mapOf(
                "schema_version" to 1,
                "snapshot_revision" to statusRevision.toString(),
                "writer_busy" to statusBusy,
                "capture_status" to statusFailure,
                "snapshot_age_ms" to age,
                "snapshot" to statusBytes?.copyOf(),
            )
        }
    }

    private fun genericPayload(event: Ski25Event): ByteBuffer {
        val sizes = LongArray(2)
        // Two-pass copy as in decodeMetrics; the buffer has capacity sizes[0], of which only
        // sizes[1] bytes were written.
        val query = event.copyPayload(null, sizes)
        check(query == 0 || query == Ski25Processor.STATUS_BUFFER_TOO_SMALL) { "payload query: $query" }
        require(sizes[0] in 0L..maxPayloadBytes.toLong()) { "generic payload bound" }
        val payload = ByteBuffer.allocateDirect(sizes[0].toInt()).order(ByteOrder.LITTLE_ENDIAN)
        ok(event.copyPayload(payload, sizes))
        require(sizes[1] in 0L..sizes[0]) { "generic payload written bound" }
        return payload
    }

    private fun gpsRows(result: Ski25RunResult): List<Map<String, Any?>> {
        val countBuffer = ByteBuffer.allocateDirect(4).order(ByteOrder.LITTLE_ENDIAN)
        ok(result.gpsCount(countBuffer))
        // count comes from the 4-byte buffer; resultPages then gathers count records of 56 bytes
        // each through copyGps.
        val count = countBuffer.resultCount(0)
        val pages = resultPages(count, 56, PAGE_GPS.toInt(), { status: Int -> ok(status) }, result::copyGpsPage)
        val rows = ArrayList<Map<String, Any?>>(count)
        for (index in 0 until count) {
            // Each record holds the timestamp at 0, latitude at 8 and longitude at 16, the
            // optional doubles at 24, 32 and 40, and flags at 48.
            val offset = index * 56
            // Bit flags mark which optional GPS fields are present.
            val flags = pages.getInt(offset + 48)
            // With flags = 5, bits 1 and 4 are set, so speed and speed accuracy are read while
            // horizontal accuracy is null.
            rows += mapOf(
                "timestamp_ms" to pages.getLong(offset),
                "latitude_deg" to pages.getDouble(offset + 8),
                "longitude_deg" to pages.getDouble(offset + 16),
                "speed_mps" to if ((flags and 1) != 0) pages.getDouble(offset + 24) else null,
                "horizontal_accuracy_m" to if ((flags and 2) != 0) pages.getDouble(offset + 32) else null,
                "speed_accuracy_mps" to if ((flags and 4) != 0) pages.getDouble(offset + 40) else null,
            )
        }
        return rows
    }

    /*
     * Routes Flutter method-channel calls to one native processor, converting argument maps into typed
     * processor calls and decoding the little-endian direct buffers it fills into maps of named
     * values. Every call goes through handle, which first applies a recording lock: while a recording
     * token is held, only the recovery and read methods, status, and reads by the token's owner get
     * through. The processor, the recovery session and the token are shared mutable fields, so "open"
     * must succeed before any branch that calls requireProcessor. "recordingRead" re-enters handle
     * with an operation override, reusing the normal dispatch under the owner checks.
     */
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
            throw Ski25NativeStatusException(Ski25Processor.STATUS_INVALID_STATE, 0)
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
                ok(requireProcessor().copyLatestSkiingProbability(points, page))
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
                ok(requireProcessor().copySkiingProbabilities(epoch, start, points, page, capacity))
                probabilityPage(points, page, capacity)
            }
            "copyLocalCalibrationQuality" -> {
                val output = ByteBuffer.allocateDirect(64)
                    .order(ByteOrder.LITTLE_ENDIAN)
                ok(requireProcessor().copyLocalCalibrationQuality(output))
                // Resetting the position to 0 makes the bulk get copy all 64 bytes from the start
                // of the buffer.
                mapOf("quality" to ByteArray(64).also {
                    output.position(0)
                    output.get(it)
                })
            }
            "copyGpsState" -> {
                val output = ByteBuffer.allocateDirect(32).order(ByteOrder.LITTLE_ENDIAN)
                ok(requireProcessor().copyGpsState(output))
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
                ok(requireProcessor().copySegmentStatus(output))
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
                ok(requireProcessor().copyRunTravelStats(output))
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
                ok(requireProcessor().copyCalibrationObservation(output))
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
                map = call.arguments as Map<*, *>,
                inactive = true,
                verifyOnly = true,
                recordingInspection = true,
                restoreCandidate = true,
            )
            "inspectRecordingHistory" -> open(
                map = call.arguments as Map<*, *>,
                inactive = true,
                verifyOnly = true,
                recordingInspection = true,
            )
            "locateRecordingOwner" -> open(
                map = call.arguments as Map<*, *>,
                inactive = true,
                verifyOnly = true,
                recordingInspection = true,
                discoveryScan = true,
            )
            "recordingRecovery" -> recording(call.arguments as Map<*, *>)
            "recordingEvents" -> recordingEvents(call.arguments as Map<*, *>)
            "recordingResults" -> recordingResults(call.arguments as Map<*, *>)
            "recordingInitial" -> recordingInitial(call.arguments as Map<*, *>)
            "recordingRead" -> {
                val arguments = call.arguments as Map<*, *>
                // The caller's token comes from the argument map and is compared against the held
                // token below.
                val token = recordingToken(arguments)
                val operation = arguments["operation"] as? String
                val recovery = recordingRecovery
                // The read is refused unless the token matches the held one, no recovery is
                // pending, and a processor is open; otherwise it gets the same status as the lock.
                if (token != recordingToken || recovery != null || processor == null) {
                    throw Ski25NativeStatusException(Ski25Processor.STATUS_INVALID_STATE, 0)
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
                ok(requireProcessor().ackCompleteRunResult(arguments.positiveLong("result_id")))
                null
            }
            "copyRecordingLocalDiagnostics" -> {
                // ownerRead needs a non-null owner matching the held token, which the
                // "recordingRead" path supplies, so a direct call without an owner fails here.
                require(ownerRead) { "Recording owner required" }
                val output = ByteBuffer.allocateDirect(208)
                    .order(ByteOrder.LITTLE_ENDIAN)
                ok(requireProcessor().recordingLocalDiagnostics(output))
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
                ok(requireProcessor().recordingBaroState(runId, epoch, output))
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
                ok(requireProcessor().copyWearMonitor(
                    afterEventId = arguments.nonnegativeLong("after_seq"),
                    status = status,
                    records = events,
                    capacity = capacity,
                    written = written,
                ))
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

    /*
     * Connects Flutter method-channel calls to a native Ski25 processor and to recordings kept in
     * private storage. open checks that the Dart environment matches the native build flavor and that
     * the manifest sits inside the storage root. It then reads or creates a 16-byte session identity
     * and builds a config. With that config it either starts a live processor or runs one inactive
     * recording operation: a discovery scan, retaining a restore candidate, or a history inspection,
     * each returning a fixed-size report. pollEvents drains event headers in two passes and decodes
     * each event, while ok turns nonzero native codes into Ski25NativeStatusException. The processor
     * and the recording fields hold the one open session, and open refuses to run while either is set.
     */
    /**
     * A missing or non-numeric entry throws IllegalStateException with the key as its message, and
     * a negative one throws IllegalArgumentException; a value such as 3.9 is truncated to 3.
     */
    private fun Map<*, *>.nonnegativeLong(s: String): Long {
        val value = (this[s] as? Number)?.toLong() ?: error(s)
        require(value >= 0) { s }
        return value
    }

    private fun open(
        map: Map<*, *>,
        inactive: Boolean = false,
        verifyOnly: Boolean = false,
        recordingInspection: Boolean = false,
        restoreCandidate: Boolean = false,
        discoveryScan: Boolean = false,
    ): Any? {
        // Only one session exists at a time: a live processor or a retained recording blocks a
        // second open.
        if (processor != null || recordingToken != null) {
            throw Ski25NativeStatusException(Ski25Processor.STATUS_INVALID_STATE, 0)
        }
        val environment = map["environment"]?.toString() ?: "engineering"
        val nativeFlavor = Ski25NativeBuilders.buildFlavorName()
        // environment defaults to "engineering", so a missing key requires the ENGINEERING_ONLY
        // artifact; any other environment value passes both checks.
        check(!(environment == "engineering" && nativeFlavor != "ENGINEERING_ONLY")) {
            "Engineering Dart facade requires Engineering native artifact"
        }
        check(!(environment == "production" && nativeFlavor != "PRODUCTION")) {
            "Production Dart facade requires Production native artifact"
        }
        val manifest = File(map["manifest_path"] as? String ?: error("manifest_path"))
        val storageRoot = File(map["storage_directory"] as? String ?: error("storage_directory"))
        // A verify-only open never creates the storage root; otherwise mkdirs is tried, and an
        // already existing directory also counts as prepared.
        val prepared =
            if (verifyOnly) storageRoot.isDirectory else storageRoot.mkdirs() || storageRoot.isDirectory
        check(prepared && manifest.isFile) {
            "private storage/manifest missing"
        }
        // Journal directory: the storage root, or the recording owner directory once a recording is selected.
        var root = storageRoot.canonicalFile
        val manifestCanonical = manifest.canonicalFile
        // Canonical paths resolve symlinks and "..", so the manifest must really lie beneath the
        // root under that exact name; the trailing separator keeps a sibling such as root2 from
        // matching as a prefix of root.
        check(
            manifestCanonical.name == "runtime_manifest.json" &&
                manifestCanonical.path.startsWith(root.path + File.separator),
        ) { "manifest outside storage root" }
        val identityFile = File(root, "session_namespace.bin")
        // An inactive open needs an existing 16-byte identity and never creates a new one.
        check(
            !inactive ||
                (identityFile.isFile && identityFile.length() == 16L),
        ) { "original recording identity missing" }
        if (!verifyOnly) {
            // 0x1c0 is octal 0700, which limits the storage root to owner access.
            Os.chmod(root.path, 0x1c0)
        }
        // An existing identity is reused; otherwise the first active open writes 16 random bytes,
        // so later opens and recordings share the same namespace.
        val session =
            if (inactive || identityFile.isFile) {
                identityFile.readBytes()
            } else {
                ByteArray(16).also {
                    SecureRandom().nextBytes(it)
                    FileOutputStream(identityFile).use { stream -> stream.write(it) }
                }
            }
        require(session.size == 16)
        val recordingRoot =
            if (recordingInspection) {
                val value = File(map["recording_directory"] as? String ?: error("recording_directory"))
                val ownerChild =
                    if (discoveryScan) {
                        null
                    } else {
                        map["owner_child"] as? String ?: error("owner_child")
                    }
                // owner_child must be 1 to 64 characters from the class shown, and the first may
                // not be a dot: "child-01" passes, while ".hidden" or "a/b" fails, so it cannot
                // add path segments.
                require(
                    discoveryScan ||
                        Pattern.compile("^[A-Za-z0-9_-][A-Za-z0-9_.-]{0,63}$")
                            .matcher(ownerChild!!)
                            .matches(),
                )
                // The recording directory must exist, already be canonical, and lie strictly below
                // the storage root.
                require(
                    value.isDirectory && value.path == value.canonicalPath &&
                        value.path.startsWith(root.path + File.separator),
                )
                val owner =
                    if (discoveryScan) {
                        value
                    } else {
                        File(value, ownerChild!!)
                    }
                // From here root is the owner directory, or the recording directory itself in a
                // discovery scan, so the journal paths below point inside it.
                root = owner
                require(owner.isDirectory && owner.path == owner.canonicalPath)
                value
            } else {
                null
            }
        // Only inactive recording inspections use the recording config; every other open uses the
        // default config over the same journal file names.
        val config =
            if (recordingInspection && inactive) {
                try {
                    Ski25NativeBuilders.recordingConfig(
                        recordingRoot!!.path,
                        manifestCanonical.path,
                        File(root, "sequence.journal").path,
                        File(root, "events.journal").path,
                        session,
                    )
                } catch (error: Ski25CalibrationException) {
                    throw Ski25NativeStatusException(error.status, error.reason)
                }
            } else {
                Ski25NativeBuilders.defaultConfig(
                    manifestCanonical.path,
                    File(root, "sequence.journal").path,
                    File(root, "events.journal").path,
                    session,
                )
            }
        // An active open stops here, and every branch after this runs only in inactive mode.
        if (!inactive) {
            processor = Ski25Processor.create(config)
            return null
        }
        check(recordingInspection) { "restore requires a recording" }
        val query = map["query"] as? ByteArray
            ?: error("recording query")
        // The query must be exactly 656 bytes and is copied into a little-endian direct buffer for
        // the native call.
        require(query.size == 656)
        val queryBuffer =
            ByteBuffer.allocateDirect(656).order(ByteOrder.LITTLE_ENDIAN).apply {
                put(query)
            }
        if (discoveryScan) {
            val report = ByteBuffer.allocateDirect(120).order(ByteOrder.LITTLE_ENDIAN)
            try {
                Ski25Processor.locateRecordingOwner(config, queryBuffer, report)
            } catch (error: Ski25CalibrationException) {
                throw Ski25NativeStatusException(error.status, error.reason)
            }
            // Copies all 120 report bytes through a duplicate set to position 0, leaving the
            // report buffer's own position unchanged.
            return ByteArray(120).also {
                report.duplicate().apply { (this as Buffer).position(0) }.get(it)
            }
        }
        if (restoreCandidate) {
            val token = recordingToken(map)
            val report = ByteBuffer.allocateDirect(128).order(ByteOrder.LITTLE_ENDIAN)
            val recovery =
                try {
                    Ski25Processor.openRecordingRecovery(config, queryBuffer, report)
                } catch (error: Ski25CalibrationException) {
                    throw Ski25NativeStatusException(error.status, error.reason)
                }
            // If building reportBytes throws, the finally block closes the recovery handle; once
            // it is stored in recordingRecovery, the plugin owns it.
            var retained = false
            try {
                val reportBytes = recordingBytes(report, 128)
                recordingRecovery = recovery
                retained = true
                recordingToken = token
                recordingConfig = config
                // The owner directory's parent and name are stored separately, so the same owner
                // path can be rebuilt from them.
                recordingDirectory = root.parent
                recordingOwnerChild = root.name
                recordingManifest = manifestCanonical.path
                return reportBytes
            } finally {
                if (!retained) recovery.close()
            }
        }
        // The remaining inactive recording path runs a history inspection into a 168-byte report.
        val report = ByteBuffer.allocateDirect(168).order(ByteOrder.LITTLE_ENDIAN)
        try {
            Ski25Processor.inspectRecordingHistory(config, queryBuffer, report)
        } catch (error: Ski25CalibrationException) {
            throw Ski25NativeStatusException(error.status, error.reason)
        }
        return ByteArray(168).also { report.duplicate().apply { (this as Buffer).position(0) }.get(it) }
    }

    private fun pollEvents(): List<Map<String, Any?>> {
        val active = requireProcessor()
        var pumped = false
        while (true) {
            val counts = LongArray(2)
            // The first pass sends no buffer and only learns the pending header total in
            // counts[0]; both 0 and -10 are accepted here.
            val drain = active.drainHeaders(null, 0, counts)
            if (drain != 0 && drain != Ski25Processor.STATUS_BUFFER_TOO_SMALL) error("drain query: $drain")
            val total = counts[0]
            if (total == 0L) {
                // When nothing is pending, one pump with a zeroed feed result is tried before
                // returning empty, so events that pump produces can appear in the same call; a
                // pump result of -9 is not raised.
                if (!pumped) {
                    val pump = active.pump(Ski25InputBuffers.zeroedFeedResult())
                    if (pump != Ski25Processor.STATUS_OUTPUT_QUEUE_FULL) ok(pump)
                    pumped = true
                    continue
                }
                return emptyList()
            }
            require(total in 1..maxEventHeaders.toLong()) { "event header count bound" }
            // Sixteen spare slots let headers that arrive between the two drains still fit: a
            // total of 5 gives count 21 and a 2520-byte buffer. addExact and multiplyExact throw
            // instead of wrapping.
            val count = Math.addExact(total.toInt(), 16)
            val buffer =
                ByteBuffer.allocateDirect(Math.multiplyExact(count, 120))
                    .order(ByteOrder.LITTLE_ENDIAN)
            val finalDrain = active.drainHeaders(buffer, count, counts)
            // When the second drain returns -10, the loop restarts with fresh counts rather than
            // returning partial data.
            if (finalDrain == Ski25Processor.STATUS_BUFFER_TOO_SMALL) continue
            ok(finalDrain)
            val written = counts[1]
            require(written in 0..count) { "event written count bound" }
            // Only the counts[1] headers actually written are read; each 120-byte header gives the
            // event id at offset 8 and the type at offset 24.
            return (0 until written.toInt()).map { index ->
                val offset = index * 120
                val eventId = buffer.getLong(offset + 8)
                val eventType = buffer.getInt(offset + 24)
                // A failure while acquiring or decoding one event becomes a decode_error entry, so
                // the rest of the batch is still returned; use closes an acquired event either
                // way.
                runCatching {
                    active.acquireEvent(eventId).use { event ->
                        decodeEvent(event, eventId, eventType)
                    }
                }.getOrElse {
                    mapOf(
                        "kind" to "decode_error",
                        "event_id" to eventId,
                        "event_type" to eventType,
                        "message" to (it.message ?: it.javaClass.simpleName),
                    )
                }
            }
        }
    }

    /**
     * Zero returns; any other code throws. -26 takes its reason from the processor's last error,
     * or 0 when there is no processor, -12 gets reason 10, and every other code gets reason 0.
     */
    private fun ok(code: Int, details: Map<String, Any?> = emptyMap()) {
        if (code == 0) return
        val reason =
            when (code) {
                -26 ->
                    processor?.lastErrorReason() ?: 0

                STATUS_CORE_FAILED -> CORE_REASON_FAILED
                else -> 0
            }
        throw Ski25NativeStatusException(code, reason, details)
    }

    /*
     * Bridges Flutter method-channel calls to a native Ski25Processor that records a session,
     * converting maps and little-endian byte buffers into native calls and native replies back into
     * bytes or maps. The stored owner token gates every recording operation. A rollover, or a recovery
     * finish, swaps in a new processor and updates the token, config and owner child together, and
     * only after the native call succeeds. While a recovery object is held, only close, prepare and
     * finish are accepted. Per-operation call timings are added up under a lock.
     */
    /**
     * Accepts any Number and truncates it, so 2.9 becomes 2 and 0.5 becomes 0, which then fails. A
     * missing or non-numeric value throws IllegalStateException carrying the key name.
     */
    private fun positiveInt(map: Map<*, *>, name: String): Int {
        val value = (map[name] as? Number)?.toInt() ?: error(name)
        require(value > 0) { name }
        return value
    }

    private fun Map<*, *>.positiveLong(name: String): Long {
        val value = (this[name] as? Number)?.toLong() ?: error(name)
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
            throw Ski25NativeStatusException(Ski25Processor.STATUS_INVALID_STATE, 0)
        }
        if (operationName == "stagePlan") {
            if (recordingRecovery != null) throw Ski25NativeStatusException(Ski25Processor.STATUS_INVALID_STATE, 0)
            configure(map)
            return null
        }

        if (operationName == "setWearMonitor" ||
            operationName == "feedWearBaro" ||
            operationName == "finishWearMonitor"
        ) {
            if (recordingRecovery != null) throw Ski25NativeStatusException(Ski25Processor.STATUS_INVALID_STATE, 0)
            wearMonitor(operationName, map)
            return null
        }

        if (operationName == "rollover") {
            if (recordingRecovery != null) throw Ski25NativeStatusException(Ski25Processor.STATUS_INVALID_STATE, 0)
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
            if (recordingRecovery != null) throw Ski25NativeStatusException(Ski25Processor.STATUS_INVALID_STATE, 0)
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
            if (recordingRecovery != null) throw Ski25NativeStatusException(Ski25Processor.STATUS_INVALID_STATE, 0)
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
                // An unknown code makes fromCode (CameraDispatchFunction kind 17) throw
                // NoSuchElementException.
                val operation = CameraDispatchFunction(17).invoke(command.getInt(8)) as Ski25RecordingControlOperation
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
                1 -> Ski25InputBuffers.FRAME_STRIDE
                2 -> Ski25InputBuffers.BARO_STRIDE
                else -> Ski25InputBuffers.GPS_STRIDE
            }
            // The buffer spans count times recordSize bytes, so 4096 frames need 688,128 bytes.
            val samples = continuationBuffer(map, "samples", count * recordSize)
            val dense = ByteBuffer.allocateDirect(88).order(ByteOrder.LITTLE_ENDIAN)
            val reject = Ski25InputBuffers.zeroedReject()
            // Phone records, 32 bytes each, are accepted only on lane 1.
            require(lane == 1 || map["phones"] == null)
            val status = when (lane) {
                1 -> {
                    val phones = continuationBuffer(map, "phones", count * Ski25InputBuffers.PHONE_STRIDE)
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
            if (recordingRecovery != null) throw Ski25NativeStatusException(Ski25Processor.STATUS_INVALID_STATE, 0)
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
        val recovery = recordingRecovery ?: throw Ski25NativeStatusException(Ski25Processor.STATUS_INVALID_STATE, 0)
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

    /*
     * Serves Flutter method-channel requests for a recording session backed by a native
     * Ski25Processor. recordingInitial validates the storage directory, the manifest and a
     * fixed-layout command buffer. It then creates the processor and stores it in the plugin's fields
     * together with the session token, directory and owner child. recordingEvents accepts a call only
     * when its token matches the stored one and no recovery is pending, then drains headers, looks up,
     * acknowledges, projects or reads events. Native results return through little-endian direct
     * buffers in a probe-then-copy pattern, and every byte count is checked against header sizes and
     * maxPayloadBytes.
     */
    // Reads a NUL-terminated child name from a 65-byte field; the bytes after the terminator must be zero.
    private fun recordingChild(buffer: ByteBuffer, offset: Int): String {
        val bytes = ByteArray(65)
        for (index in 0 until 65) {
            bytes[index] = buffer.get(offset + index)
        }
        val terminator = bytes.indexOf(0.toByte())
        // The terminator must fall at index 1 to 64, so the name is never empty and the last byte
        // of the 65-byte field is always zero.
        require(terminator in 1 until 65)
        require(bytes.copyOfRange(terminator, bytes.size).all { it == 0.toByte() })
        val child = String(bytes, 0, terminator, Charsets.UTF_8)
        // A leading dot is rejected, so names such as "." or ".." cannot pass.
        require(Pattern.compile("^[A-Za-z0-9_-][A-Za-z0-9_.-]{0,63}$").matcher(child).matches())
        return child
    }

    /**
     * Copies from absolute index 0 of a duplicate, so the caller's position and limit are ignored
     * and left unchanged. For a slice, index 0 is the start of the slice.
     */
    private fun recordingBytes(buffer: ByteBuffer, size: Int): ByteArray {
        val bytes = ByteArray(size)
        val view = buffer.duplicate()
        view.position(0)
        view.get(bytes)
        return bytes
    }

    /**
     * The token check and the pending-recovery check run before any other argument is read, so a
     * stale or foreign caller learns nothing about the arguments.
     */
    private fun recordingEvents(arguments: Map<*, *>): Map<String, Any?> {
        if (
            recordingToken(arguments) != recordingToken ||
                recordingRecovery != null
        ) {
            throw Ski25NativeStatusException(Ski25Processor.STATUS_INVALID_STATE, 0)
        }
        val target = requireProcessor()
        val operation = arguments["operation"] as? String ?: error("operation")
        if (operation == "headers") {
            val longStatus = LongArray(2)
            // Probe call with a null buffer; besides 0 the probe also tolerates -10, and
            // longStatus[0] then holds the header count to allocate for.
            var drainStatus = target.drainHeaders(null, 0, longStatus)
            if (drainStatus != 0 && drainStatus != Ski25Processor.STATUS_BUFFER_TOO_SMALL) {
                ok(drainStatus)
            }
            require(longStatus[0] in 0L..4_096L)
            if (longStatus[0] == 0L) {
                return mapOf("headers" to ByteArray(0))
            }
            val capacity = longStatus[0].toInt()
            // Each header is 120 bytes; a probe count of 3 gives a 360-byte buffer, and only
            // longStatus[1] × 120 bytes are returned.
            val output = directBuffer(capacity * 120)
            drainStatus = target.drainHeaders(output, capacity, longStatus)
            ok(drainStatus)
            require(longStatus[1] in 0L..capacity.toLong())
            return mapOf(
                "headers" to recordingBytes(
                    output,
                    longStatus[1].toInt() * 120,
                )
            )
        }
        require(operation == "lookup" || operation == "read" || operation == "project" || operation == "ack")
        val externalId = arguments["event_id"] as? String ?: error("event_id")
        // Up to 20 digits with no leading zero are allowed. 99999999999999999999 fits the pattern
        // but exceeds ULong, so toULongOrNull returns null and the call fails.
        require(Pattern.compile("^[1-9][0-9]{0,19}$").matcher(externalId).matches())
        // Values above Long.MAX_VALUE keep their 64-bit pattern, so 18446744073709551615 becomes
        // -1 here.
        val eventId = (externalId.toULongOrNull() ?: error("event_id")).toLong()
        if (operation == "ack") {
            // Any result other than 1 goes to ok(). After an ack the code falls through to the
            // lookup, so "ack" also returns the 32-byte lookup record.
            val acknowledged = target.ackEvent(eventId)
            if (acknowledged != 1) {
                ok(acknowledged)
            }
        }
        val lookup = directBuffer(32)
        ok(target.lookupEvent(eventId, lookup))
        if (operation != "read" && operation != "project") {
            return mapOf("lookup" to recordingBytes(lookup, 32))
        }
        // Only a lookup state of 1 at offset 8 allows read or project. A state of 2 maps to one
        // status code and every other value to another.
        if (lookup.getInt(8) != 1) {
            throw Ski25NativeStatusException(
                if (lookup.getInt(8) == 2) {
                    -13
                } else {
                    -19
                },
                0,
            )
        }
        // use() releases the acquired event on every return path, including the failed require
        // checks below.
        return target.acquireEvent(eventId).use { event ->
            val header = directBuffer(120)
            ok(event.header(header))
            // Offset 8 must echo the requested id and offset 80 holds the payload size the reads
            // below are checked against.
            require(header.getLong(8) == eventId)
            require(
                header.getLong(80) in 1L..maxPayloadBytes.toLong()
            )
            if (operation == "project") {
                return@use mapOf(
                    "owner_token" to recordingToken,
                    "header" to recordingBytes(header, 120),
                    "decoded" to decodeEvent(event, eventId, header.getInt(24)),
                )
            }
            val produced = Ref.LongRef()
            // Type values 7 and 8 at header offset 24 carry a 344-byte envelope plus metric
            // headers of 456 bytes each, instead of a single payload.
            if (header.getInt(24) == 7 || header.getInt(24) == 8) {
                val envelope = directBuffer(344)
                ok(event.metricsEnvelope(envelope))
                val longStatus = LongArray(2)
                var metricHeaderStatus = event.copyMetricHeaders(null, 0, longStatus)
                if (metricHeaderStatus != 0 && metricHeaderStatus != Ski25Processor.STATUS_BUFFER_TOO_SMALL) {
                    ok(metricHeaderStatus)
                }
                require(longStatus[0] in 1L..64L)
                val metricCount = longStatus[0].toInt()
                val headers = directBuffer(metricCount * 456)
                metricHeaderStatus = event.copyMetricHeaders(headers, metricCount, longStatus)
                ok(metricHeaderStatus)
                require(longStatus[1] == metricCount.toLong())
                // The envelope and header bytes count toward the declared total before any payload
                // is read. With 2 metrics, produced starts at 2 × 456 + 344 = 1256.
                produced.element = metricCount.toLong() * 456L + 344L
                val metrics = (0 until metricCount).map { metricIndex ->
                    val metric = headers.duplicate().apply {
                        position(metricIndex * 456)
                    }.slice()
                    mapOf(
                        "header" to recordingBytes(
                            metric,
                            456,
                        ),
                        "payload" to recordingPayload(produced) { buffer, output ->
                            event.copyMetricPayload(metricIndex, buffer, output)
                        },
                    )
                }
                // After every metric payload has been added, the total must equal the size
                // declared at header offset 80.
                require(produced.element == header.getLong(80))
                return@use mapOf(
                    "header" to recordingBytes(header, 120),
                    "envelope" to recordingBytes(envelope, 344),
                    "metrics" to metrics,
                )
            }
            val payload = recordingPayload(produced) { buffer, output ->
                event.copyPayload(buffer, output)
            }
            require(payload.size.toLong() == header.getLong(80))
            return@use mapOf(
                "header" to recordingBytes(header, 120),
                "payload" to payload,
            )
        }
    }

    private fun directBuffer(size: Int): ByteBuffer =
        ByteBuffer.allocateDirect(size).order(ByteOrder.LITTLE_ENDIAN)

    /**
     * Runs the operation twice: first with a null buffer to learn the size, then with a buffer of
     * exactly that size. produced carries the bytes already counted for the same event.
     */
    private fun recordingPayload(
        produced: Ref.LongRef,
        operation: (ByteBuffer?, LongArray) -> Int,
    ): ByteArray {
        val longStatus = LongArray(2)
        var status = operation(null, longStatus)
        if (status != 0 && status != Ski25Processor.STATUS_BUFFER_TOO_SMALL) {
            ok(status)
        }
        require(longStatus[0] in 0L..maxPayloadBytes.toLong())
        // The running total is checked before allocation, so a series of metric payloads cannot
        // together exceed maxPayloadBytes.
        require(produced.element + longStatus[0] <= maxPayloadBytes.toLong())
        val count = longStatus[0].toInt()
        // An empty payload gets no buffer, so the second call also receives null.
        val payload = if (count == 0) {
            null
        } else {
            directBuffer(count)
        }
        status = operation(payload, longStatus)
        ok(status)
        // The copy call must report both the requested and the written count equal to the size
        // from the probe.
        require(longStatus[0] == count.toLong() && longStatus[1] == count.toLong())
        produced.element += count.toLong()
        return payload?.let { recordingBytes(it, count) } ?: ByteArray(0)
    }

    private fun recordingInitial(arguments: Map<*, *>): ByteArray {
        val operation = arguments["operation"] as? String ?: error("operation")
        // Creation is allowed once per plugin instance, only for the "create_local" operation, and
        // only on an engineering build flavor.
        if (
            recordingToken != null ||
                recordingRecovery != null ||
                operation != "create_local" ||
                Ski25NativeBuilders.buildFlavorName() != "ENGINEERING_ONLY"
        ) {
            throw Ski25NativeStatusException(Ski25Processor.STATUS_INVALID_STATE, 0)
        }
        if (processor != null) {
            throw Ski25NativeStatusException(Ski25Processor.STATUS_INVALID_STATE, 0)
        }
        require(arguments["environment"] == "engineering")
        val storage = directoryOf(arguments["storage_directory"] as? String ?: error("storage_directory"))
        val manifest = File(arguments["manifest_path"] as? String ?: error("manifest_path"))
        // The manifest must be canonical, lie strictly inside the storage directory, carry the
        // exact file name and be a regular file.
        require(
            manifest.path == manifest.canonicalPath &&
                manifest.path.startsWith(storage.path + File.separator) &&
                manifest.name == "runtime_manifest.json" &&
                manifest.isFile
        )
        val namespace = File(storage, "session_namespace.bin").readBytes()
        // The namespace file must hold exactly 16 bytes and must not be all zeros.
        require(
            namespace.size == 16 &&
                namespace.any { it != 0.toByte() }
        )
        // Fixed layout of the 728-byte command: a path at 16 (512 bytes), a display id at 592 (65
        // bytes) and a session id at 657 (65 bytes).
        val command = continuationBuffer(arguments, "command", 728)
        val sessionPath = stringOf(
            command,
            16,
            512,
        )
        val sessionId = stringOf(
            command,
            657,
            65,
        )
        val displayId = stringOf(
            command,
            592,
            65,
        )
        val idPattern = Pattern.compile("^[A-Za-z0-9_-][A-Za-z0-9_.-]{0,63}$")
        require(
            idPattern.matcher(sessionId).matches() &&
                idPattern.matcher(displayId).matches() &&
                sessionId != displayId
        )
        // Each directory must already exist inside storage. The session directory must also be
        // empty, so an earlier session's journals are never reused.
        scopedDirectory(storage, sessionPath)
        scopedDirectory(storage, "$sessionPath/$displayId")
        val creationToken = recordingToken(arguments)
        val sessionDirectory = scopedDirectory(storage, "$sessionPath/$sessionId")
        require(sessionDirectory.list()?.isEmpty() == true)
        val config = try {
            Ski25NativeBuilders.recordingConfig(
                File(sessionPath).path,
                manifest.path,
                File(sessionDirectory, "sequence.journal").path,
                File(sessionDirectory, "events.journal").path,
                namespace,
            )
        } catch (failure: Ski25CalibrationException) {
            throw Ski25NativeStatusException(failure.status, failure.reason)
        }
        // Receives 128 bytes from the native create call, and these are returned to Dart
        // unchanged.
        val output = ByteBuffer.allocateDirect(128)
            .order(ByteOrder.LITTLE_ENDIAN)
        var created: Ski25Processor? = null
        try {
            created = Ski25Processor.recordingCreateLocal(config, command, output)
            val recovery = recordingBytes(output, 128)
            // Fields are assigned only after creation succeeds, so a failed create leaves the
            // plugin able to try again.
            processor = created
            recordingConfig = config
            recordingToken = creationToken
            recordingDirectory = sessionPath
            recordingOwnerChild = sessionId
            recordingManifest = manifest.path
            return recovery
        } catch (failure: Ski25CalibrationException) {
            // created is non-null only if the native call returned, so the processor is closed
            // when a later step fails.
            created?.close()
            throw Ski25NativeStatusException(failure.status, failure.reason)
        } catch (failure: Throwable) {
            created?.close()
            throw failure
        }
    }

    /**
     * The path must be absolute and not the root. Comparing it with canonicalPath rejects
     * symlinks, "..", "." and trailing separators, and the directory must already exist.
     */
    private fun directoryOf(path: String): File {
        val candidate = File(path)
        require(
            path.startsWith("/") && path != "/" &&
                candidate.path == candidate.canonicalPath && candidate.isDirectory
        )
        return candidate
    }

    private fun scopedDirectory(parent: File, path: String): File {
        // Appending the separator stops sibling-prefix matches: with parent /data/app, the path
        // /data/apple is rejected.
        require(path == parent.path || path.startsWith(parent.path + File.separator))
        return directoryOf(path)
    }

    private fun stringOf(
        buffer: ByteBuffer,
        offset: Int,
        storage: Int,
    ): String {
        val bytes = ByteArray(storage)
        for (index in 0 until storage) {
            bytes[index] = buffer.get(offset + index)
        }
        val terminator = bytes.indexOf(0.toByte())
        require(terminator in 1 until storage)
        require(bytes.copyOfRange(terminator, bytes.size).all { it == 0.toByte() })
        // Re-encoding must reproduce the original bytes, which rejects malformed UTF-8 that
        // decoding would otherwise replace silently.
        return String(bytes, 0, terminator, Charsets.UTF_8).also {
            require(it.toByteArray(Charsets.UTF_8).contentEquals(bytes.copyOfRange(0, terminator)))
        }
    }

    private fun recordingInt(
        arguments: Map<*, *>,
        key: String,
        minimum: Int,
        maximum: Int,
    ): Int {
        val value = arguments[key]
        // Accepts Int or Long, because the channel may deliver either type for an integer, and
        // checks the range before toInt so the value cannot be truncated. A Long of 5_000_000_000
        // fails whenever the maximum is an Int.
        require(value is Int || value is Long)
        val number = (value as Number).toLong()
        require(number in minimum..maximum)
        return number.toInt()
    }

    /*
     * Bridges a Flutter method channel to a native Ski25Processor. The two status queries are answered
     * at once on the calling thread. Every other call is queued on one single-thread executor, so
     * processor work runs one call at a time in arrival order, and each queued call's queue wait,
     * run and reply time are recorded with its reply on the main looper. A failure becomes a status code via
     * statusFromThrowable. For methods whose reply has a fixed shape, that status is sent back as a
     * success map with zeroed fields, so Dart always receives the same keys, and some failing methods
     * also call invalidateProcessor. The recordingResults path reads a completed run result into
     * little-endian direct buffers, page by page, checking counts and ranges before returning byte
     * arrays.
     */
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
        worker.execute(TaskDispatcher(this, 28))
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
        worker.execute(k_2(this, call, enqueuedAt, result, 3))
    }

    /**
     * Closes what the plugin holds open, the recording recovery and the processor.
     */
    private fun closeCloseable() {
        recordingRecovery?.close()
        recordingRecovery = null
        processor?.close()
        processor = null
    }

    /**
     * After a failed lifecycle call the processor's state is unknown, so the status captured for it
     * is dropped: no snapshot, capture status -19, a new revision.
     */
    private fun invalidateProcessor() {
        synchronized(statusLock) {
            statusBytes = null
            statusFailure = STATUS_ENGINE_CLOSED
            statusRevision++
        }
    }

    /**
     * The status of a failed call: the native status the failure carries, STATUS_ENGINE_CLOSED
     * when no engine is open, else STATUS_CORE_FAILED.
     */
    private fun statusFromThrowable(error: Throwable): Int = when (error) {
        is Ski25NativeStatusException -> error.status
        is Ski25CalibrationException -> error.status
        is RecordingResultStatusException -> error.status
        else -> if (processor == null) STATUS_ENGINE_CLOSED else STATUS_CORE_FAILED
    }

    /**
     * The key under which a failed call's status goes back in a success reply, for the methods
     * whose reply map reports a status of its own.
     */
    private fun statusKeyForMethod(method: String): String? =
        if (method == "readRecordingDescriptor") "status" else null

    /**
     * Requires a matching owner token, no open recording recovery and an open processor, in that
     * order, before handling the collect, read or ack operation.
     */
    private fun recordingResults(args: Map<*, *>): Map<String, Any?> {
        if (recordingToken(args) != recordingToken) throw Ski25NativeStatusException(Ski25Processor.STATUS_INVALID_STATE, 0)
        if (recordingRecovery != null) throw Ski25NativeStatusException(Ski25Processor.STATUS_INVALID_STATE, 0)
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
                if (status != Ski25Processor.STATUS_NOT_READY && status != Ski25Processor.STATUS_NOT_FOUND) ok(status)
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
                    val segmentRows = resultPages(segmentCount, 48, PAGE_SEGMENTS.toInt(), ::resultOk, result::copySegmentsPage)
                    segmentRows.resultRanges(segmentCount, turnCount, blockCount)
                    // Map entries are evaluated in order, so turns, blocks, stages and GPS are
                    // filled in that sequence, and a failure in any one throws instead of
                    // returning a partial map.
                    return mapOf(
                        "header" to recordingBytes(header, 416),
                        "segments" to recordingBytes(segmentRows, segmentCount * 48),
                        "turns" to pages(turnCount, 472, PAGE_TURNS.toInt(), result::copyTurnsPage),
                        "blocks" to pages(blockCount, 600, PAGE_BLOCKS.toInt(), result::copyBlocksPage),
                        "stages" to rows(stageCount, 24, result::copyStages),
                        "gps" to pages(gpsCount, 56, PAGE_GPS.toInt(), result::copyGpsPage),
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
    private fun rejectDetails(buffer: ByteBuffer): Map<String, Any> = with(buffer) { mapOf(
        "first_rejected_offset" to getLong(0),
        "reject_reason" to getInt(8),
        "rejected_timestamp_ms" to getLong(16),
        "replayable_prefix_count" to getLong(24),
    ) }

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
        /**
         * The status of a call that failed because no engine is open (nothing captured), of any
         * other failure of the core, and the reason that goes with the latter (as ok gives -12).
         */
        private const val STATUS_ENGINE_CLOSED = -19
        private const val STATUS_CORE_FAILED = -12
        private const val CORE_REASON_FAILED = 10

        // Copies fields first and then puts kind, event_id and event_type, so those three keys
        // always win over same-named entries in fields.
        fun decodeEventBase(
            eventId: Long,
            eventType: Int,
            kind: String,
            fields: Map<String, Any?>,
        ): HashMap<String, Any?> = HashMap(fields).apply {
            put("kind", kind)
            put("event_id", eventId)
            put("event_type", eventType)
        }

        // Masking with 0xff keeps negative bytes to two digits, so -1 formats as "ff" instead of a
        // sign-extended value.
        fun hexByte(buffer: ByteBuffer, index: Int): CharSequence =
            "%02x".format(buffer.get(index).toInt() and 0xff)

        @JvmStatic
        fun formatHexByte(buffer: ByteBuffer, index: Int): CharSequence = hexByte(buffer, index)

        @JvmStatic
        fun formatHexByte2(buffer: ByteBuffer, index: Int): CharSequence = hexByte(buffer, index)

        @JvmStatic
        fun toHex(buffer: ByteBuffer, index: Int): CharSequence = hexByte(buffer, index)

        /**
         * The recording control operation with this code; an unknown code throws
         * NoSuchElementException.
         */
        @JvmStatic
        fun fromCode(code: Int): Ski25RecordingControlOperation =
            Ski25RecordingControlOperation.values().first { it.code == code }

        /**
         * The task that detach queues behind the calls already pending.
         */
        @JvmStatic
        fun g(plugin: Ski25EnginePlugin) = plugin.closeCloseable()

        /**
         * The queued part of onMethodCall, run on the worker: beginStatus, handle, the status
         * finish, then the reply posted to the main looper with the enqueue, start and end times,
         * where replyMethodCallSuccess or replyMethodCallError sends it and records the call timing.
         */
        @JvmStatic
        fun dispatchMethodCall(plugin: Ski25EnginePlugin, call: MethodCall, enqueuedAt: Long, result: MethodChannel.Result): Unit = with(plugin) {
            val startedAt = SystemClock.elapsedRealtimeNanos()
            fun reply(payload: Any?) {
                main.post(PendingReplyRunnable(plugin, call, enqueuedAt, startedAt, SystemClock.elapsedRealtimeNanos(), result, payload))
            }
            try {
                beginStatus(call)
                val status = handle(call, null)
                finishStatus(call)
                // The reply is posted to the main looper once the branch returns.
                reply(status)
            } catch (e: Throwable) {
                val status = statusFromThrowable(e)
                finishStatus(call)
                // For lifecycle methods a failure leaves the processor state unknown, so
                // invalidateProcessor is called before any reply.
                if (statusInvalidates(call)) {
                    invalidateProcessor()
                }
                // An engine-closed submitRun is reported as success with everything zeroed and
                // rejected_at_index -1, so the caller sees nothing accepted rather than an error.
                if (call.method == "submitRun" && status == STATUS_ENGINE_CLOSED) {
                    reply(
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
                    reply(mapOf("accepted_count" to 0, "status" to status, "reason" to CORE_REASON_FAILED, "rejected_at_index" to -1, "timestamp_ms" to 0L, "accel_x_mg_i16" to 0, "accel_y_mg_i16" to 0, "accel_z_mg_i16" to 0))
                } else if (call.method == "recordingBootstrap") {
                    // statusReadMethod is false for this name, so pending is false here; the same
                    // holds for recordingFinalizeRun below.
                    val pending = statusReadMethod(call.method)
                    reply(mapOf("status" to status, "pending" to pending, "reason" to CORE_REASON_FAILED, "token" to 0L, "digest" to 0L))
                } else if (call.method == "recordingFinalizeRun") {
                    val pending = statusReadMethod(call.method)
                    reply(mapOf("status" to status, "pending" to pending, "reason" to CORE_REASON_FAILED, "owner_token" to 0L, "identity_digest" to 0L))
                } else if (call.method == "recordingRead") {
                    // Every byte field is an empty array, so callers can read the map without null
                    // checks.
                    reply(mapOf("status" to status, "header" to ByteArray(0), "segments" to ByteArray(0), "turns" to ByteArray(0), "blocks" to ByteArray(0), "stages" to ByteArray(0), "gps" to ByteArray(0)))
                } else if (statusKeyForMethod(call.method) != null) {
                    reply(mapOf(statusKeyForMethod(call.method) to status))
                } else {
                    // Anything else is an error reply whose code is STATUS_CORE_FAILED as text.
                    main.post(PendingReplyRunnable(plugin, call, enqueuedAt, startedAt, SystemClock.elapsedRealtimeNanos(), e, result))
                }
            }
        }

        @JvmStatic
        fun replyMethodCallSuccess(plugin: Ski25EnginePlugin, call: MethodCall, enqueuedAt: Long, startedAt: Long, executedAt: Long, result: MethodChannel.Result, payload: Any?) {
            result.success(payload)
            plugin.recordCallTiming(call.method, enqueuedAt, startedAt, executedAt)
        }

        /**
         * The error reply carries the failure's details (a native status's extra map) when it has any.
         */
        @JvmStatic
        fun replyMethodCallError(plugin: Ski25EnginePlugin, call: MethodCall, enqueuedAt: Long, startedAt: Long, executedAt: Long, e: Throwable, result: MethodChannel.Result) {
            result.error(STATUS_CORE_FAILED.toString(), e.message, (e as? Ski25NativeStatusException)?.extra)
            plugin.recordCallTiming(call.method, enqueuedAt, startedAt, executedAt)
        }
    }
}

/**
 * The recording results status check as a function of its own: any nonzero status throws
 * RecordingResultStatusException.
 */
internal fun recordingResultsResultOk(status: Int) {
    if (status != 0) throw RecordingResultStatusException(status)
}
