/*
 * Stand-in for an SDK's injected provider (renamed, not served) that PrefsHolder kind 11 reads.
 */
package app.inject

interface Provider<T> {
    fun get(): T
}
