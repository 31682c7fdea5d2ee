/*
 * Stand-in for the event transport runtime's event store database (a renamed internal, not
 * served) that PushHelper kind 21 creates; no job of this build stores events.
 */
package o3

import android.content.Context

class i(val context: Context, val version: Any?, val name: String) {
    companion object {
        @JvmField
        val d: Any? = null
    }
}
