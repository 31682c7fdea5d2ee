/*
 * Stand-in for a rendering SDK's effect (a renamed internal, not served): what DispatchRunnable
 * kind 16 resets.
 */
package effects

interface Effect {
    fun reset()
}
