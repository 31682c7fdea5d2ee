/*
 * Stand-in for a renamed internal (not identified, not served) that ThunkInvoker kind 6 applies to
 * a text; nothing in this build creates one.
 */
package fd

interface k_2 {
    fun a(text: CharSequence): Any?
}
