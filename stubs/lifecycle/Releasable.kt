/*
 * Stand-in for an SDK's releasable resource (renamed, not served) that IdentifierProvider
 * implements.
 */
package lifecycle

interface Releasable {
    fun release()
}
