/*
 * Stand-ins for the push SDK's component providers (renamed, not served) that PushHelper
 * implements and reads; no job of this build creates them.
 */
package q7

interface b_2 {
    fun get(): Any?
}

interface c<T> {
    fun get(): T
}
