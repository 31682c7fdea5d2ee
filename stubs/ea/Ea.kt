/*
 * Stand-ins for the analytics SDK's session replay internals (renamed, not served) that
 * ThunkInvoker kinds 4 and 5 use: the replay integration with its detection state and
 * configuration, and the screen-change check.
 */
package ea

import android.view.View

interface c0 {
    val K: fa.c
    val b: z9.m_2

    fun k(view: View, state: fa.c): Any?
}

interface q_2 {
    fun invoke(): Any?
}
