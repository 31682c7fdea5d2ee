/*
 * Stand-ins for two crash-reporting SDK internals under renamed names (not served): the
 * preferences-backed queue that DispatchRunnable kind 9 joins and stores, and the holder whose
 * executor kind 17 hands work to. DispatchRunnable imported the latter as app.service.PrefsHolder,
 * which holds no executor.
 */
package prefs

interface MultiTaskHolderHolder {
    val queue: Any?
    val preferences: Any?
    val key: Any?
    val separator: Any?
}

interface PrefsHolder {
    val executor: Any?
}
