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

import com.aldavio.ski25.Ski25BaroSample
import com.aldavio.ski25.Ski25Event
import com.aldavio.ski25.Ski25Processor

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class Ski25EnginePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * A single-thread executor runs submitted tasks one at a time, in submission order.
     */
    private val worker = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    private val detached = AtomicBoolean(false)
    private var processor: Ski25Processor? = null
    private var channel: MethodChannel? = null
    private var recordingDirectory: String? = null
    private var recordingOwnerChild: String? = null
    private var recordingManifest: String? = null
    private var recordingToken: String? = null
    private var recordingConfig: ByteBuffer? = null
    private var recordingRecovery: Ski25Processor.RecordingRecovery? = null
    private val maxBatchFrames = 4_096
    private val maxEventHeaders = 4_096
    private val maxMetricRows = 64
    /**
     * 16 × 1024 × 1024 = 16,777,216 bytes.
     */
    private val maxPayloadBytes = 16 * 1024 * 1024
    private val statusLock = Any()
    private var statusBytes: ByteArray? = null
    private var statusFailure = -19
    /**
     * Incremented under statusLock each time the cached status bytes are dropped.
     */
    private var statusRevision = 0L
    private var statusCapturedMs = 0L
    private var statusBusy = false
    private val statusScratch = ByteBuffer.allocateDirect(296).order(ByteOrder.LITTLE_ENDIAN)
    private val timingLock = Any()
    private val callTimings = HashMap<String, CallTiming>()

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
                statusFailure = -19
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

    private fun boundedInt(arguments: Map<*, *>, key: String, min: Int, max: Int): Int {
        // A missing or non-numeric value throws IllegalStateException naming the key. The value is
        // truncated before the range check, so 3.9 is checked as 3.
        val value = (arguments[key] as? Number)?.toInt() ?: throw IllegalStateException(key)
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
}
