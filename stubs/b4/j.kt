/*
 * Stand-in for a renamed internal (not served) that PushHelper's default kind reads the firmware
 * upgrade step and its target from.
 */
package b4

interface j {
    val d: Any?
    val c: Any?
}
