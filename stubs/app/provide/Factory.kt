/*
 * Stand-ins for an SDK's dependency-injection factories (renamed, not served) that PrefsHolder
 * implements and reads; no job of this build creates them.
 */
package app.provide

interface Factory<T> {
    fun get(): T
}

interface InstanceFactory<T> {
    val instance: T
}
