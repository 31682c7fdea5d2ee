/*
 * Runs the phone IMU stream. Channel calls arrive through PluginHandler kind 0 and ImuStreamHandler, sensor
 * callbacks run on a worker HandlerThread, and every hand-off to Dart is posted to the main
 * looper. Both listeners fill one ImuResampler, and emitSamples drains its gyroscope queue into
 * period-aligned slots packed as 56-byte records. flushBatch and stopSensing both end with a final
 * emit, and the flush counters are shared with the listeners so that only the last outstanding
 * completion triggers a batch.
 */
package app.audio

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import app.scanner.EventDispatch
import com.app.heygo.MainActivity
import com.mapbox.maps.renderer.DispatchRunnable
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList

/// Streams phone IMU samples to Dart using native Android sensors.
///
///   - Two SensorListeners on a dedicated HandlerThread ("phone-imu-sensor-thread")
///     buffer accelerometer and gyroscope readings by hardware nanosecond timestamp.
///   - Buffered samples are placed into output slots aligned to multiples of the
///     resampler period and posted to the EventChannel on the main thread.
///   - The first event per session carries "stream_target_hz" in the payload map.
///
/// MethodChannel "com.app.heygo/phone_imu/methods"
///
/// EventChannel "com.app.heygo/phone_imu/events":
///   Each event: {"format": 1, "samples": ByteArray, optionally "stream_target_hz": Int}
///   Format: raw little-endian packed binary (56 bytes per sample):
///             [epoch_millis: Int64 (8 bytes)] followed by six Float64 values:
///             accel_x, accel_y, accel_z, gyro_x, gyro_y, gyro_z

class ImuRecorder(activity: MainActivity, flutterEngine: FlutterEngine) {
    val sensorManager =
            activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    @JvmField
    val workerHandler: Handler
    val mainHandler: Handler

    var targetHz: Int = 0
    var sampleCount: Int = 0
    var targetHzReported = false
    var sampleState: ImuResampler? = null
    var eventSink: EventChannel.EventSink? = null
    val pendingEvents = ArrayList<MethodChannel.Result>()
    var accelListener: SensorListener? = null
    var gyroListener: SensorListener? = null

    /**
     * Counts flush completions still awaited before flushBatch runs, while deferredFlushes counts
     * completions that will arrive after it has already run and must be ignored.
     */
    var pendingFlushes = 0
    var deferredFlushes = 0
    var flushTask: ImuRunnable? = null

    init {
        val methodChannel = MethodChannel(
                flutterEngine.dartExecutor.binaryMessenger,
                "com.app.heygo/phone_imu/methods",
        )
        val eventChannel = EventChannel(
                flutterEngine.dartExecutor.binaryMessenger,
                "com.app.heygo/phone_imu/events",
        )

        // The thread is started before its looper is read, because the Handler needs that looper.
        val workerThread = HandlerThread("phone-imu-sensor-thread").apply { start() }
        workerHandler = Handler(workerThread.looper)
        mainHandler = Handler(Looper.getMainLooper())

        methodChannel.setMethodCallHandler(PluginHandler(this, 0))
        eventChannel.setStreamHandler(ImuStreamHandler(this))
    }

    /// Batch latency in microseconds that uses half of the sensor FIFO, capped at 5 s.
    fun computeBatchSize(accelSensor: Sensor?): Int {
        if (accelSensor == null) return 0
        // Reserved FIFO space is used when it is reported, and otherwise a quarter of the maximum
        // count. Example: 3000 reserved events and targetHz 100 give 1500 usable events at 200 Hz,
        // which is 7.5 s, capped to 5_000_000 µs. With 600 events the result is 1_500_000.
        val fifoCap = accelSensor.fifoReservedEventCount.takeIf { it > 0 }
                ?: (accelSensor.fifoMaxEventCount / 4)
        if (fifoCap <= 0) return 0
        val useCapRatio = 0.50
        val capSamples = fifoCap * useCapRatio
        val requestedRateHz = targetHz * 2.0
        val latencySec = capSamples / requestedRateHz
        return (latencySec * 1_000_000L)
                .toLong()
                .coerceIn(0L, 5_000_000L)
                .toInt()
    }

    /// Answers result once the sensors have handed over what they hold: each listener whose flush
    /// is accepted counts one completion, and the last completion, or none at all, runs
    /// flushBatch. A flush already under way answers this result too.
    fun flush(result: MethodChannel.Result) {
        pendingEvents.add(result)
        if (pendingFlushes > 0) return
        for (listener in listOfNotNull(accelListener, gyroListener)) {
            if (sensorManager.flush(listener)) pendingFlushes++
        }
        if (pendingFlushes == 0) {
            flushBatch()
            return
        }
        // A sensor that never reports its flush complete is not waited for past the timeout.
        val task = ImuRunnable(this, 0)
        flushTask = task
        workerHandler.postDelayed(task, FLUSH_TIMEOUT_MS)
    }

    fun flushBatch() {
        flushTask?.let { workerHandler.removeCallbacks(it) }
        flushTask = null
        // Flushes already requested are moved to deferredFlushes so that their later completions
        // cannot trigger this batch a second time.
        deferredFlushes += pendingFlushes
        pendingFlushes = 0
        emitSamples(final = true)
        // Pass the waiting entries to the main thread.
        val batch = pendingEvents.toList()
        pendingEvents.clear()
        mainHandler.post(DispatchRunnable(batch, 24))
    }

    /// Moves buffered gyroscope samples into output slots aligned to multiples of
    /// periodNs and sends the packed result to Dart. With final set, everything
    /// still buffered is emitted.
    fun emitSamples(
        final: Boolean,
    ) {
        val state = sampleState ?: return
        val periodNs = state.periodNs
        val sink = eventSink ?: return

        val outputs = state.outputs
        val buffer = ArrayList<ImuSample>()

        val accel = state.samples
        val maxAccel = accel.lastOrNull()?.timestamp
        val maxGyro = outputs.lastOrNull()?.timestamp

        // A gyro backlog longer than the threshold is drained without waiting for accelerometer data.
        val catchingUp =
            maxGyro != null &&
                (maxGyro - (maxAccel ?: outputs.first().timestamp)) > CATCHUP_THRESHOLD_NS

        while (outputs.isNotEmpty()) {
            val sample = outputs.first()
            val haveFuture = maxAccel != null && maxAccel >= sample.timestamp
            // Unless final is set or a catch-up is under way, a gyroscope sample waits until an
            // accelerometer reading at or after its time has arrived.
            if (!final && !haveFuture && !catchingUp) {
                break
            }
            outputs.removeFirst()

            if (state.lastEmitted == 0L) {
                // Snap the first slot to a clean multiple of periodNs.
                state.lastEmitted = ((sample.timestamp + periodNs - 1) / periodNs) * periodNs
            }

            // Samples at or before the current slot time replace pending, so the latest of them
            // fills the slot. The first sample past the slot emits pending and advances one
            // period. A larger gap jumps straight to the next multiple at or above the sample.
            if (sample.timestamp > state.lastEmitted) {
                val pending = state.pending
                if (pending != null) {
                    state.appendOutput(pending, buffer)
                    state.pending = null
                    state.lastEmitted += periodNs
                }
                if (sample.timestamp > state.lastEmitted) {
                    state.lastEmitted = ((sample.timestamp + periodNs - 1) / periodNs) * periodNs
                }
            }
            state.pending = sample
        }

        // On final, the last pending sample is emitted even though no later sample has closed its
        // slot.
        if (final) {
            state.pending?.let { state.appendOutput(it, buffer) }
            state.pending = null
        }

        // Trim accelerometer buffer: keep one sample at or before the watermark.
        val trimWatermark = state.pending?.timestamp ?: state.lastTimestamp
        // Example: readings at 10, 20 and 30 with a watermark of 25 leave 20 and 30.
        while (accel.size > 1 && accel[1].timestamp <= trimWatermark) {
            accel.removeFirst()
        }

        if (buffer.isEmpty()) return
        // Each record is an 8-byte time followed by six 8-byte doubles.
        val bytes =
            ByteBuffer.allocate(buffer.size * 56)
                .order(ByteOrder.LITTLE_ENDIAN)
        for (sample in buffer) {
            bytes.putLong(toEpochMillis(sample.timestampNs))
            bytes.putDouble(sample.accX)
            bytes.putDouble(sample.accY)
            bytes.putDouble(sample.accZ)
            bytes.putDouble(sample.gyroX)
            bytes.putDouble(sample.gyroY)
            bytes.putDouble(sample.gyroZ)
        }
        val byteArray = bytes.array()
        val map = hashMapOf<String, Any>("format" to 1, "samples" to byteArray)
        // Only the first non-empty payload carries the target rate, and later payloads omit it.
        if (!targetHzReported) {
            targetHzReported = true
            map["stream_target_hz"] = targetHz
        }
        mainHandler.post(EventDispatch(28, sink, map))
    }

    fun stopSensing() {
        val mgr = sensorManager
        accelListener?.let { mgr.unregisterListener(it) }
        gyroListener?.let { mgr.unregisterListener(it) }
        accelListener = null
        gyroListener = null

        // Waiting method results are answered before the state is dropped, and the deferred count
        // is zeroed so that it does not carry into the next session.
        if (pendingEvents.isNotEmpty()) flushBatch()
        deferredFlushes = 0

        sampleState?.let { s ->
            s.samples.clear()
            s.outputs.clear()
            s.lastEmitted = 0
            s.pending = null
            s.lastTimestamp = Long.MIN_VALUE
        }
        sampleState = null
        eventSink = null
    }

    /// Sensor timestamps use the elapsed-realtime clock; convert them to wall-clock milliseconds.
    private fun toEpochMillis(timestampNs: Long): Long =
        System.currentTimeMillis() - (SystemClock.elapsedRealtimeNanos() - timestampNs) / 1_000_000L

    private companion object {
        /// 10 s in nanoseconds.
        const val CATCHUP_THRESHOLD_NS: Long = 10_000_000_000L

        const val FLUSH_TIMEOUT_MS: Long = 1_000L
    }
}
