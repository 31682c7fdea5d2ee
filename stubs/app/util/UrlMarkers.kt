/*
 * Stand-in for a helper that KeyComparator calls under a renamed name (not served): the map SDK's
 * attribution marker check, which has no map SDK here to ask.
 */
package app.util

import app.ui.UrlEntry

object UrlMarkers {
    @JvmStatic
    fun isMarked(entry: UrlEntry): Boolean = throw UnsupportedOperationException("no map SDK in this build")
}
