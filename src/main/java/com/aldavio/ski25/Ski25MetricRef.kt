/*
 * Pairs a metric's identifier with its version string as one comparable value.
 */
package com.aldavio.ski25

data class Ski25MetricRef(val id: String, val version: String)
