/*
 * Combines gyroscope samples with buffered accelerometer samples into ImuSample records.
 * appendOutput drops a gyroscope sample unless its timestamp is strictly newer than the last one
 * emitted. Otherwise it pairs the sample with the accelerometer sample nearest in time, or with
 * zeros when none is buffered, and appends the result to the caller's list.
 */
package app.audio;

import java.util.ArrayList;
import java.util.Iterator;

public final class ImuResampler {
    public final long periodNs;
    public final kotlin.collections.ArrayDeque<AxisSample> samples;
    public final kotlin.collections.ArrayDeque<AxisSample> outputs;
    public long lastEmitted;
    public AxisSample pending;
    public long lastTimestamp;

    public ImuResampler(int rateHz) {
        // Integer division: 100 Hz gives 10,000,000 ns, and a rateHz of 0 throws
        // ArithmeticException.
        this.periodNs = 1000000000L / rateHz;
        this.samples = new kotlin.collections.ArrayDeque<>();
        this.outputs = new kotlin.collections.ArrayDeque<>();
        // Starting at Long.MIN_VALUE lets the first sample through unless its own timestamp is
        // exactly Long.MIN_VALUE.
        this.lastTimestamp = Long.MIN_VALUE;
    }

    public final void appendOutput(AxisSample gyroSample, ArrayList arrayList) {
        long timestampNs = gyroSample.timestamp;
        if (timestampNs <= this.lastTimestamp) {
            return;
        }
        this.lastTimestamp = timestampNs;
        kotlin.collections.ArrayDeque<AxisSample> accelSamples = this.samples;
        AxisSample nearest = null;
        if (!accelSamples.isEmpty()) {
            // Pick the buffered accelerometer sample closest in time; ties go to the earlier one.
            Iterator iterator = accelSamples.iterator();
            AxisSample previous = null;
            while (iterator.hasNext()) {
                AxisSample candidate = (AxisSample) iterator.next();
                // The scan assumes accelSamples is in ascending time order. It stops at the first
                // later sample, which leaves previous as the last sample at or before the
                // gyroscope time.
                if (candidate.timestamp > timestampNs) {
                    nearest = candidate;
                    break;
                }
                previous = candidate;
            }
            // Example: gyroscope at 100, previous at 90, next at 115 gives 10 <= 15, so previous
            // is picked. With next at 105, 10 > 5, so next is picked.
            if (previous != null && (nearest == null || timestampNs - previous.timestamp <= nearest.timestamp - timestampNs)) {
                nearest = previous;
            }
        }
        arrayList.add(new ImuSample(gyroSample.timestamp, nearest != null ? nearest.x : 0.0d, nearest != null ? nearest.y : 0.0d, nearest != null ? nearest.z : 0.0d, gyroSample.x, gyroSample.y, gyroSample.z));
    }
}
