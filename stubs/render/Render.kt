/*
 * Stand-ins for a rendering SDK's effect host and initializer (renamed internals, not served), as
 * DispatchRunnable kinds 16 and 18 use them.
 */
package render

interface EffectHost {
    val effects: Iterable<Any?>
}

interface Initializer {
    fun initialize()
}
