/*
 * Stand-in for a view SDK's controller pair (a renamed internal, not served), as DispatchRunnable
 * kind 14 disposes it.
 */
package views

import android.os.Handler

interface ReleasableController {
    val handler: Handler
    val pending: MutableCollection<Any?>
    val primary: Any?
    val secondary: Any?

    fun release(controller: Any?)
}
