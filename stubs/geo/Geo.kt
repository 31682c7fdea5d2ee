/*
 * Stand-in for a location SDK's worker and deferred action (renamed internals, not served), as
 * DispatchRunnable kinds 5 and 6 run them.
 */
package geo

interface GeoWorker {
    fun start()
}

interface DeferredAction {
    fun invoke()
}
