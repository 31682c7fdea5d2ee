/*
 * Stand-in for the analytics SDK's view detection state (a renamed internal, not served) that
 * ThunkInvoker kind 4 resets.
 */
package fa

class c(@JvmField val a: IntArray) {
    @JvmField
    var b = 0

    @JvmField
    var c = false
}
