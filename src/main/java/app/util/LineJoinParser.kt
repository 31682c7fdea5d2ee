/*
 * Maps an exact upper-case line-join name to its LineJoin value and throws RuntimeException for
 * any other string.
 */
package app.util

import com.mapbox.maps.mapbox_maps.pigeons.LineJoin

fun parseLineJoin(value: String): LineJoin {
  return when(value) {
    "BEVEL" -> LineJoin.BEVEL
    "MITER" -> LineJoin.MITER
    "NONE" -> LineJoin.NONE
    "ROUND" -> LineJoin.ROUND
    else -> throw RuntimeException("LineJoin.valueOf does not support [$value]")
  }
}
