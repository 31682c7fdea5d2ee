/*
 * Stand-in for the firmware upgrade library's error (a renamed internal of a BLE library that is
 * not served) whose message BackgroundTask kind 6 reports.
 */
package ub

open class c(message: String?) : Exception(message)
