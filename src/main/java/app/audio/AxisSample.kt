/*
 * One reading of a single IMU sensor: its timestamp in nanoseconds and three axes. SensorListener
 * queues accelerometer and gyroscope readings as these, and ImuResampler pairs them into ImuSample
 * records.
 */
package app.audio

class AxisSample(
    @JvmField val timestamp: Long,
    @JvmField val x: Double,
    @JvmField val y: Double,
    @JvmField val z: Double,
)
