/*
 * Stand-ins for the session-replay SDK's window roots (renamed internals, not served): the root
 * whose view app.view.TouchEventChain finally hands a touch to, and the listener that
 * app.view.ObservableViewList tells of root views added and removed.
 */
package app.view

import android.view.View

interface TouchRoot {
    val targetView: View
}

fun interface RootViewListener {
    fun onChanged(view: View, added: Boolean)
}
