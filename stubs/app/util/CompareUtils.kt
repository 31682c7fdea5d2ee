/*
 * Stand-ins for two helpers that KeyComparator calls under renamed names (not served): the
 * standard library's null-safe comparison, handed on to kotlin.comparisons, and the map SDK's
 * attribution marker check, which has no map SDK here to ask.
 */
package app.util

import app.ui.UrlEntry

object CompareUtils {
    @JvmStatic
    fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)
}

object UrlMarkers {
    @JvmStatic
    fun isMarked(entry: UrlEntry): Boolean = throw UnsupportedOperationException("no map SDK in this build")
}
