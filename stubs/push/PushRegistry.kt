/*
 * Stand-in for the analytics SDK's push subscription registry (renamed, not served) that
 * IdentifierProvider reads, and the remote replay trigger settings that
 * androidx.camera.core.impl.utils.b_2 kind 19 checks: whether they are on, and the keys they allow.
 */
package push

object PushRegistry {
    val subscriptions = LinkedHashSet<Any?>()
}

class RemoteConfig(@JvmField val enabled: Boolean, private val allowedKeys: Set<String>) {
    fun isAllowed(key: String): Boolean = key in allowedKeys
}
