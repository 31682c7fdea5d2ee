/*
 * Packs a value and unit into a Long whose low bit marks the form: shifted nanoseconds with bit 0,
 * or shifted milliseconds with bit 1.
 */
package app.util

import kotlin.time.DurationUnit

internal fun Int.toDuration(unit: DurationUnit): Long {
	// An Int in units up to seconds always fits in nanoseconds, so this path skips the range
	// check.
	return if (unit.compareTo(DurationUnit.SECONDS) <= 0) {
		this.toLong().convertTimeUnitValue(unit, DurationUnit.NANOSECONDS).encodeShortDuration()
	} else {
		this.toLong().toSaturatedDuration(unit)
	}
}

internal fun Long.toSaturatedDuration(unit: DurationUnit): Long {
	val minInNanos =
		4611686018426999999L.convertTimeUnitValue(
			DurationUnit.NANOSECONDS,
			unit
		)

	// Values outside the nanosecond-encodable range switch to milliseconds, clamped to
	// ±4611686018427387903 so the shift cannot overflow.
	return if (this !in (-minInNanos)..minInNanos) {
		val millis = this.convertTimeUnit(
			unit,
			DurationUnit.MILLISECONDS
		)
		millis.coerceIn(
			-4611686018427387903L,
			4611686018427387903L
		).encodeLongDuration()
	} else {
		this.convertTimeUnitValue(unit, DurationUnit.NANOSECONDS)
			.encodeShortDuration()
	}
}

internal fun Long.encodeShortDuration(): Long {
	return this shl 1
}

internal fun Long.encodeLongDuration(): Long {
	return (this shl 1) + 1L
}
