/*
 * Stand-ins for an SDK's dependency-injection holders (renamed, not served) that MultiTaskHolder's
 * provider roles and DeviceIdentityManager read.
 */
package inject

interface Factory {
    fun get(): Any?
}

interface InstanceHolder {
    val instance: Any?
}

interface LazyProvider {
    fun get(): Any?
}
