/*
 * Formats a slice of an array as a bracketed, comma-separated list, and nulls out a range of array
 * slots.
 */
package app.util

import app.util2.ArrayBackedList

internal fun joinArrayString(
	array: Array<Any?>,
	start: Int,
	count: Int,
	thisCollection: ArrayBackedList
): String {
	val result = StringBuilder(3 * count + 2)
	result.append("[")
	for (index in 0 until count) {
		if (index > 0) {
			result.append(", ")
		}

		val element = array[start + index]
		// An identity check prints a placeholder for the owning collection, so a collection that
		// contains itself does not recurse endlessly.
		if (element === thisCollection) {
			result.append("(this Collection)")
		} else {
			result.append(element)
		}
	}

	val suffix = "]"
	return result.append(suffix).toString()
}

/**
 * Clears indices from left inclusive to right exclusive; an empty or reversed range does nothing.
 */
internal fun Array<Any?>.fillNulls(left: Int, right: Int) {
	var i = left

	while (i < right) {
		this[i] = null
		i++
	}
}
