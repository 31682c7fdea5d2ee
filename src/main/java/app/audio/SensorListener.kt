/*
 * Receives accelerometer or gyroscope events, chosen by kind, and feeds the ImuResampler shared
 * with its ImuRecorder. Accelerometer readings only build up in state.samples. Gyroscope readings
 * are converted to degrees, queued in state.outputs and trigger emitSamples once about five
 * seconds at the target rate are waiting. Flush completions from either sensor count down the
 * owner's flush counters, and the last outstanding one triggers flushBatch.
 */
package app.audio

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener2

class SensorListener(
    val state: ImuResampler,
    val owner: ImuRecorder,
    val kind: Int,
) : SensorEventListener2 {
    override fun onSensorChanged(event: SensorEvent) {
        when (kind) {
            KIND_ACCEL -> {
                val ts = event.timestamp
                val x = event.values[0].toDouble()
                val y = event.values[1].toDouble()
                val z = event.values[2].toDouble()
                val samples = state.samples
                // Only strictly increasing timestamps are kept, so the buffer stays sorted and a
                // repeated or older reading is dropped.
                if (samples.isEmpty() || ts > samples.last().timestamp) {
                    samples.addLast(AxisSample(ts, x, y, z))
                }
            }
            else -> {
                val ts = event.timestamp
                val x = event.values[0] * RADIANS_TO_DEGREES
                val y = event.values[1] * RADIANS_TO_DEGREES
                val z = event.values[2] * RADIANS_TO_DEGREES
                val outputs = state.outputs
                // Drop readings that are not newer than anything already buffered or emitted.
                val watermark = outputs.lastOrNull()?.timestamp ?: state.pending?.timestamp ?: state.lastTimestamp
                if (ts > watermark) {
                    outputs.addLast(AxisSample(ts, x, y, z))
                }
                // Example: with targetHz 100 the threshold is 500 queued samples.
                if (outputs.size >= owner.targetHz * 5) {
                    owner.emitSamples(false)
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    override fun onFlushCompleted(sensor: Sensor?) {
        when (kind) {
            KIND_ACCEL -> {
                // Completions counted in deferredFlushes belong to flushes that flushBatch has
                // already handled, so they are swallowed before pendingFlushes is counted down.
                if (owner.deferredFlushes > 0) {
                    owner.deferredFlushes--
                } else if (owner.pendingFlushes > 0) {
                    owner.pendingFlushes--
                    if (owner.pendingFlushes == 0) {
                        owner.flushBatch()
                    }
                }
            }
            else -> {
                if (owner.deferredFlushes > 0) {
                    owner.deferredFlushes--
                } else if (owner.pendingFlushes > 0) {
                    owner.pendingFlushes--
                    if (owner.pendingFlushes == 0) {
                        owner.flushBatch()
                    }
                }
            }
        }
    }

    private companion object {
        const val KIND_ACCEL = 0
        const val RADIANS_TO_DEGREES = 57.29577951308232
    }
}
