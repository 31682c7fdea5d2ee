/*
 * Stand-in for a crash-reporting SDK internal under a renamed name (not served): the
 * preferences-backed queue that DispatchRunnable kind 9 joins and stores.
 */
package prefs

interface MultiTaskHolderHolder {
    val queue: Any?
    val preferences: Any?
    val key: Any?
    val separator: Any?
}
