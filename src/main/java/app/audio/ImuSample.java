/*
 * Immutable IMU reading that pairs a nanosecond timestamp with three accelerometer axes and three
 * gyroscope axes. ImuResampler builds it from a gyroscope sample and the nearest accelerometer
 * sample. Equality and hashing both cover all seven fields, so samples can be deduplicated or used
 * as keys.
 */
package app.audio;

public final class ImuSample {
    public final long timestampNs;
    public final double accX;
    public final double accY;
    public final double accZ;
    public final double gyroX;
    public final double gyroY;
    public final double gyroZ;

    public ImuSample(long timestampNs, double accX, double accY, double accZ, double gyroX, double gyroY, double gyroZ) {
        this.timestampNs = timestampNs;
        this.accX = accX;
        this.accY = accY;
        this.accZ = accZ;
        this.gyroX = gyroX;
        this.gyroY = gyroY;
        this.gyroZ = gyroZ;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof ImuSample)) {
                return false;
            }
            ImuSample imuSample = (ImuSample) obj;
            // Double.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0.
            // This keeps equals consistent with Double.hashCode.
            if (this.timestampNs != imuSample.timestampNs || Double.compare(this.accX, imuSample.accX) != 0 || Double.compare(this.accY, imuSample.accY) != 0 || Double.compare(this.accZ, imuSample.accZ) != 0 || Double.compare(this.gyroX, imuSample.gyroX) != 0 || Double.compare(this.gyroY, imuSample.gyroY) != 0 || Double.compare(this.gyroZ, imuSample.gyroZ) != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard chain with a factor of 31: the timestamp comes first, then accX through gyroZ,
        // in the same order that equals checks them.
        return Double.hashCode(this.gyroZ) + ((Double.hashCode(this.gyroY) + ((Double.hashCode(this.gyroX) + ((Double.hashCode(this.accZ) + ((Double.hashCode(this.accY) + ((Double.hashCode(this.accX) + (Long.hashCode(this.timestampNs) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // The text form starts with "Sample(", not the class name.
        return "Sample(timestampNs=" + this.timestampNs + ", accX=" + this.accX + ", accY=" + this.accY + ", accZ=" + this.accZ + ", gyroX=" + this.gyroX + ", gyroY=" + this.gyroY + ", gyroZ=" + this.gyroZ + ")";
    }
}
