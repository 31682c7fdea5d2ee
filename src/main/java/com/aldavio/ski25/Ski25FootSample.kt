/*
 * Holds one foot sensor reading: acceleration and gyro rates on three axes and the orientation
 * quaternion w, x, y, z.
 */
package com.aldavio.ski25

class Ski25FootSample(
    val accMps2: DoubleArray,
    val gyroDegS: DoubleArray,
    val quatWxyz: DoubleArray,
)
