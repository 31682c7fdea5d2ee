/*
 * Stand-in for an SDK's value predicate (renamed, not served) that IdentifierProvider implements.
 */
package predicates

interface ValueFilter {
    fun test(value: Any?): Boolean
}
