/*
 * Parses a decimal string into a ULong. It returns null on empty input, a lone '+', a leading '-'
 * or other symbol, any non-digit, or overflow.
 */
package app.util

@PublishedApi
internal fun String.parseUnsignedLong(): ULong? {
	val radix = 10
	checkRadix(radix)

	val length = length
	if (length == 0) return null

	var index = 0
	val firstChar = this[0]
	if (firstChar < '0') {
		index = 1
		if (length == 1 || firstChar != '+') return null
	}

	val unsignedRadix = radix.toULong()
	// ULong.MAX_VALUE / 36, the overflow bound for the largest radix
	val limitForMaxRadix = 512409557603043100uL
	var limitBeforeMul = limitForMaxRadix
	var result = 0uL

	for (i in index until length) {
		val digit = Character.digit(this[i].code, radix)
		if (digit < 0) return null

		// The bound starts at MAX/36 and is tightened once to MAX/10; a result above it would
		// overflow on multiply.
		if (result > limitBeforeMul) {
			if (limitBeforeMul != limitForMaxRadix) return null
			limitBeforeMul = ULong.MAX_VALUE / unsignedRadix
			if (result > limitBeforeMul) return null
		}

		val previous = result * unsignedRadix
		result = previous + digit.toUInt().toULong()
		// For 18446744073709551616, previous is 18446744073709551610, and adding 6 wraps below it,
		// so the result is null.
		if (result < previous) return null
	}

	return result
}

/**
 * The radix check that parseUnsignedLong calls: a radix outside 2 to 36 throws.
 */
internal fun checkRadix(radix: Int): Int {
	if (radix !in Character.MIN_RADIX..Character.MAX_RADIX) {
		throw IllegalArgumentException("radix $radix was not in valid range ${Character.MIN_RADIX..Character.MAX_RADIX}")
	}
	return radix
}
