/*
 * Pairs a count with a ratio for one edge side.
 */
package com.aldavio.ski25

data class Ski25IssueEdgeStatsV2(val count: Int, val ratio: Double)
