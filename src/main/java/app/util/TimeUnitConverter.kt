/*
 * Converts a Long between Kotlin duration units through java.util.concurrent.TimeUnit, which
 * truncates toward zero and saturates at the Long bounds on overflow.
 */
package app.util

import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

internal fun Long.convertTimeUnit(sourceUnit: DurationUnit, targetUnit: DurationUnit): Long =
	targetUnit.toTimeUnit().convert(
		this,
		sourceUnit.toTimeUnit()
	)

internal fun Long.convertTimeUnitValue(
	sourceUnit: DurationUnit,
	targetUnit: DurationUnit
): Long {
	return targetUnit
		.toTimeUnit()
		.convert(this, sourceUnit.toTimeUnit())
}
