/*
 * Stand-ins for an SDK's providers (renamed, not served) that MultiTaskHolder's provider roles
 * read or are.
 */
package provide

interface CachedProvider {
    fun get(): Any?
}

interface ValueProvider {
    fun get(): Any?
}
