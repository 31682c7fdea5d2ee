/*
 * Stand-in for an SDK's context supplier (renamed, not served) that MultiTaskHolder kind 21 reads.
 */
package suppliers

interface ContextSupplier {
    fun get(): Any?
}
