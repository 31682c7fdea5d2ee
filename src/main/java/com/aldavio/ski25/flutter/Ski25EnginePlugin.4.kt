/*
 * Bridges a Flutter method channel to a Ski25Processor. Foot, phone, barometer and GPS samples
 * arrive as channel argument maps; they are checked, turned into typed rows, packed by
 * Ski25InputBuffers and fed to the processor, and every native status code goes through ok.
 * Results go back the other way: fixed-layout little-endian records (456-byte metric headers,
 * 56-byte GPS rows, a 344-byte envelope) are copied into direct buffers and read at fixed offsets
 * into maps. finishStatus captures an engine status snapshot and engineStatus reads it, both under
 * statusLock, while per-method call timings collect under timingLock until drained.
 */
package com.aldavio.ski25.flutter

import android.os.SystemClock
import com.aldavio.ski25.Ski25Event
import com.aldavio.ski25.Ski25FootSample
import com.aldavio.ski25.Ski25GpsSample
import com.aldavio.ski25.Ski25InputBuffers
import com.aldavio.ski25.Ski25PairedFrame
import com.aldavio.ski25.Ski25PhoneSample
import com.aldavio.ski25.Ski25Processor
import com.aldavio.ski25.Ski25RunResult
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.nio.ByteBuffer
import java.nio.ByteOrder

class Ski25EnginePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Upper bounds on frames per feed call, metric rows per event and bytes per copied payload;
     * decoded input beyond them is rejected before any native buffer is sized.
     */
    private val maxBatchFrames: Int
    private val maxMetricRows: Int
    private val maxPayloadBytes: Int
    private var processor: Ski25Processor? = null
    private var recordingRecovery: Ski25Processor.RecordingRecovery? = null
    /**
     * statusLock guards the status fields below, so a reader never sees bytes from one capture
     * paired with the failure code or revision of another.
     */
    private val statusLock = Any()
    private var statusBusy = false
    private var statusBytes: ByteArray? = null
    /**
     * Stays -1 until the first capture; after that it holds 0 on success, -19 when no capture was
     * possible, -12 when capture threw, or the native code.
     */
    private var statusFailure = -1
    /**
     * Zero means never captured, and engineStatus then reports an age of 0 instead of time since
     * boot.
     */
    private var statusCapturedMs = 0L
    private var statusRevision = 0L
    /**
     * finishStatus reuses this scratch for every capture and reads 296 bytes from it, so its
     * capacity must be at least that.
     */
    private val statusScratch: ByteBuffer
    private val timingLock = Any()
    /**
     * Keyed by channel method name; drainCallTimings empties it.
     */
    private val callTimings = HashMap<String, CallTiming>()

    private companion object {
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
    }

    private fun decodeMetrics(event: Ski25Event, eventId: Long, eventType: Int): Map<String, Any?> {
        val envelope = ByteBuffer.allocateDirect(344).order(ByteOrder.LITTLE_ENDIAN)
        ok(event.metricsEnvelope(envelope))
        val counts = LongArray(2)
        // Sizing pass: a null buffer with zero rows asks only for the row count in counts[0], and
        // the sizing call may return 0 or -10.
        val query = event.copyMetricHeaders(null, 0, counts)
        check(query == 0 || query == -10) { "metric query: $query" }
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
            check(payloadQuery == 0 || payloadQuery == -10) { "metric payload query: $payloadQuery" }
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
                -19
            }
        } catch (_: Throwable) {
            -12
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
        check(query == 0 || query == -10) { "payload query: $query" }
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
        val count = resultCount(countBuffer, 0)
        val pages = resultPages(count, 56, 4096, { status: Int -> ok(status) }, result::copyGps)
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
}
