/*
 * Packs sensor sample lists into direct little-endian ByteBuffers, with a fixed byte stride per
 * record. Each packer sizes its buffer as count times stride and writes the records in list order.
 * It then flips the buffer, so reading starts at position 0 and stops at the bytes written. The
 * GPS packer also checks every sample, writing absent optional values as 0.0 plus a bit mask. Two
 * helpers return zero-filled buffers of fixed size.
 */
package com.aldavio.ski25

import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

object Ski25InputBuffers {
    /**
     * The stride is an 8-byte timestamp plus two 80-byte foot records, so the three arrays of each
     * foot sample must hold ten doubles in total.
     */
    const val FRAME_STRIDE = 168
    const val BARO_STRIDE = 16
    const val PHONE_STRIDE = 32
    const val GPS_STRIDE = 56

    private fun direct(capacity: Int): ByteBuffer =
        ByteBuffer.allocateDirect(capacity).order(ByteOrder.LITTLE_ENDIAN)

    private fun ByteBuffer.putFootSample(sample: Ski25FootSample) {
        sample.accMps2.forEach { putDouble(it) }
        sample.gyroDegS.forEach { putDouble(it) }
        sample.quatWxyz.forEach { putDouble(it) }
    }

    fun frames(frames: List<Ski25PairedFrame>): ByteBuffer {
        // multiplyExact throws ArithmeticException instead of wrapping on overflow, and an empty
        // list yields a zero-capacity buffer.
        val buffer = direct(Math.multiplyExact(frames.size, FRAME_STRIDE))
        frames.forEach { frame ->
            buffer.putLong(frame.timestampMs)
            buffer.putFootSample(frame.left)
            buffer.putFootSample(frame.right)
        }
        (buffer as Buffer).flip()
        return buffer
    }

    fun baro(samples: List<Ski25BaroSample>): ByteBuffer {
        val buffer = direct(Math.multiplyExact(samples.size, BARO_STRIDE))
        samples.forEach { sample ->
            buffer.putLong(sample.timestampMs)
            buffer.putFloat(sample.pressureHpa)
            // Pads the 12 bytes written so far up to BARO_STRIDE.
            buffer.putInt(0)
        }
        (buffer as Buffer).flip()
        return buffer
    }

    fun phone(samples: List<Ski25PhoneSample>): ByteBuffer {
        val buffer = direct(Math.multiplyExact(samples.size, PHONE_STRIDE))
        samples.forEach { sample ->
            buffer.putLong(sample.timestampMs)
            buffer.putDouble(sample.ax)
            buffer.putDouble(sample.ay)
            buffer.putDouble(sample.az)
        }
        (buffer as Buffer).flip()
        return buffer
    }

    fun gps(samples: List<Ski25GpsSample>): ByteBuffer {
        // Each failed require throws IllegalArgumentException, which discards the partly filled
        // buffer.
        require(samples.size <= 4096)
        val buffer = direct(Math.multiplyExact(samples.size, GPS_STRIDE))
        samples.forEach { sample ->
            // Upper bound is 2^53, the limit of exactly representable integers in a double.
            require(sample.timestampMs in 0 until 9007199254740992L)
            require(sample.latitudeDeg.isFinite() && sample.latitudeDeg in -90.0..90.0)
            require(
                sample.longitudeDeg.isFinite() &&
                    sample.longitudeDeg in -180.0..180.0
            )
            listOf(
                sample.speedMps,
                sample.horizontalAccuracyM,
                sample.speedAccuracyMps
            ).all { it == null || (it.isFinite() && it >= 0.0) }.let(::require)
            (sample.speedAccuracyMps == null || sample.speedMps != null).let(::require)
            buffer.putLong(sample.timestampMs)
            buffer.putDouble(sample.latitudeDeg)
            buffer.putDouble(sample.longitudeDeg)
            buffer.putDouble(sample.speedMps ?: 0.0)
            buffer.putDouble(sample.horizontalAccuracyM ?: 0.0)
            // Readers must check the flag word to tell these 0.0 fillers apart from real zeros.
            buffer.putDouble(sample.speedAccuracyMps ?: 0.0)
            // Presence flags for the optional fields.
            buffer.putInt(
                (if (sample.speedMps != null) 1 else 0) or
                    (if (sample.horizontalAccuracyM != null) 2 else 0) or
                    (if (sample.speedAccuracyMps != null) 4 else 0)
            )
            // Pads the 52 bytes written so far to GPS_STRIDE of 56.
            buffer.putInt(0)
        }
        (buffer as Buffer).flip()
        return buffer
    }

    fun zeroedReject(): ByteBuffer = direct(32)

    fun zeroedFeedResult(): ByteBuffer = direct(88).apply {
        // Absolute puts leave the position at 0, and the first int holds the capacity, 88.
        putInt(0, 88)
        putInt(4, 2)
    }
}
