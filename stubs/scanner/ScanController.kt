/*
 * Stand-in for a scanner SDK's controller (a renamed internal, not served): the flag that
 * DispatchRunnable kind 4 clears.
 */
package scanner

interface ScanController {
    var scheduled: Boolean
}
