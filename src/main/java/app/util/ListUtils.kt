/*
 * List helpers for Java callers.
 */
package app.util

object ListUtils {
    /** A new mutable list of [items], in order. */
    @JvmStatic
    fun <T> asList(vararg items: T): ArrayList<T> = arrayListOf(*items)
}
