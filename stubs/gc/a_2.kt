/*
 * Stand-in for an SDK's injected provider (renamed, not served) that PushHelper kind 21 reads the
 * context from.
 */
package gc

interface a_2<T> {
    fun get(): T
}
