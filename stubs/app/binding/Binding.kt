/*
 * Stand-ins for an SDK's dependency-injection bindings (renamed, not served) that PrefsHolder
 * implements and reads; no job of this build creates them.
 */
package app.binding

interface Binding<T> {
    fun get(): T
}

interface BoundProvider<T> {
    fun get(): T
}
