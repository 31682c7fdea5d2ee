/*
 * Stand-in for the device-management library's response (a renamed internal, not served): what a
 * response callback is handed.
 */
package yb

open class c
