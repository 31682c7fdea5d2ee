/*
 * Stand-in for an SDK's sorted item (renamed, not served) that KeyComparator kind 4 orders by its
 * output value.
 */
package app.items

interface SortedItem {
    val outputValue: Comparable<*>?
}
