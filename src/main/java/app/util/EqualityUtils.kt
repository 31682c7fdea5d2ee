/*
 * True only when the current value, start value and every array element are equal; an empty array
 * checks just the first two.
 */
package app.util

fun allValuesEqual(
  cameraCurrentValue: Any,
  startValue: Any,
  values: Array<Any>,
) = (cameraCurrentValue == startValue) && values.all { startValue == it }
