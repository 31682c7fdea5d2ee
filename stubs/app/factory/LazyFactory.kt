/*
 * Stand-in for an SDK's lazy provider (renamed, not served) that PrefsHolder kind 11 reads.
 */
package app.factory

interface LazyFactory<T> {
    fun get(): T
}
