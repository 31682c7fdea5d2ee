/*
 * Converts the native processor's complete run result into nested maps and lists for a Flutter
 * method channel, and builds and stages a training plan from call arguments.
 * collectCompleteRunResult asks the processor to collect a result and acquires it by handle. It
 * then reads a 416-byte header and copies segment, turn, block and stage records into
 * little-endian direct buffers, decoding each record at fixed byte offsets. configure turns metric
 * id and version pairs into a plan and stages it. continuationBuffer checks a byte array's length
 * and wraps it in a readable buffer.
 */
package com.aldavio.ski25.flutter

import com.aldavio.ski25.Ski25NativeBuilders
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import java.nio.ByteBuffer
import java.nio.ByteOrder

class Ski25EnginePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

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
            collectStatus == -19 ||
            collectStatus == -13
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
            val segmentCount = header.resultCount(144)
            val turnCount = header.resultCount(148)
            val blockCount = header.resultCount(152)
            val stageCount = header.getInt(156)
            require(stageCount in 0..6)

            // Records are copied out of the native result in pages of up to 1024.
            val segments = resultPages(
                segmentCount,
                48,
                1024,
                ::checkRunResultStatus,
                result::copySegments
            )
            // Runs after the segments are copied and before the turns and blocks are, and receives
            // all three counts.
            segments.resultRanges(segmentCount, turnCount, blockCount)

            // Turn records are 472 bytes, so a full page of 1024 turns takes 483,328 bytes.
            val turns = resultPages(
                turnCount,
                472,
                1024,
                ::checkRunResultStatus,
                result::copyTurns
            )
            // Block records are 600 bytes; for example, 3 blocks need 1,800 bytes.
            val blocks = resultPages(
                blockCount,
                600,
                1024,
                ::checkRunResultStatus,
                result::copyBlocks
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
                "message" to header.ctext(160, 256),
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
                                "label" to blocks.ctext(offset + 12, 16),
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
                "gps_samples" to result.gpsRows()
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

}
