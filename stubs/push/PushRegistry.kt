/*
 * Stand-in for the analytics SDK's push subscription registry (renamed, not served) that
 * IdentifierProvider reads.
 */
package push

object PushRegistry {
    val subscriptions = LinkedHashSet<Any?>()
}
