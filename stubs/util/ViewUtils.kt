/*
 * Stand-in for a renamed array helper (not in the tree under this name) that ConcatHelpers calls.
 */
package util

object ViewUtils {
    @JvmStatic
    fun contains(values: IntArray, value: Int): Boolean = values.contains(value)
}
