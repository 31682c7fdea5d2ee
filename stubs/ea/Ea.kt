/*
 * Stand-ins for the analytics SDK's session replay internals (renamed, not served) that
 * ThunkInvoker kinds 4 and 5 use: the replay integration with its detection state and
 * configuration, and the screen-change check; and the window hook that app.pipeline.DelegatingInvoker
 * kind 15 calls.
 */
package ea

import android.view.View
import android.view.Window

interface c0 {
    val K: fa.c
    val b: z9.m_2

    fun k(view: View, state: fa.c): Any?

    companion object {
        @JvmStatic
        fun B(window: Window): Any? = throw UnsupportedOperationException("no analytics SDK in this build")
    }
}

interface q_2 {
    fun invoke(): Any?
}
