/*
 * Converts Kotlin values into nested maps tagged by kind (stringValue, boolValue, doubleValue,
 * intValue, arrayValue, kvlistValue), recursing through lists and maps so the output mirrors the
 * input's shape.
 */
package app.util

import com.google.gson.internal.bind.util.ISO8601Utils
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap

fun fromDouble(value: Double): Map<String, Any?> {
  return when {
    // Non-finite doubles are carried as text: -1.0/0.0 yields stringValue "-Infinity".
    value.isNaN() -> mapOf("stringValue" to "NaN")
    value.isInfinite() -> mapOf("stringValue" to if (value > 0) "Infinity" else "-Infinity")
    else -> mapOf("doubleValue" to value)
  }
}

fun toAnyValue(value: Any?): Map<String, Any?>? = when (value) {
  null -> null
  is String -> mapOf("stringValue" to value)
  is Boolean -> mapOf("boolValue" to value)
  is Double -> fromDouble(value)
  is Float -> fromDouble(value.toDouble())
  is Number -> mapOf("intValue" to value.toLong().toString())
  is List<*> -> {
    // Null items are dropped, and integers become decimal strings, so [1, null] encodes to one
    // intValue "1".
    val values = value.mapNotNull { item -> toAnyValue(item) }
    mapOf("arrayValue" to mapOf("values" to values))
  }
  is Map<*, *> -> {
    // Only String keys with non-null values are kept; other entries are skipped.
    val safeMap = LinkedHashMap<String, Any>()
    for ((key, entryValue) in value) {
      if (key is String && entryValue != null) {
        safeMap[key] = entryValue
      }
    }
    mapOf(
      "kvlistValue" to mapOf(
        "values" to toKeyValueList(safeMap)
      )
    )
  }
  is Date -> {
    val iso = ISO8601Utils.format(value, true)
    mapOf("stringValue" to iso)
  }
  else -> mapOf("stringValue" to value.toString())
}

fun toKeyValueList(map: LinkedHashMap<String, Any>): ArrayList<Map<String, Any?>> {
  val list = ArrayList<Map<String, Any?>>(map.size)
  // Entries come out in sorted key order, not insertion order.
  for (key in map.keys.sorted()) {
    val anyValue = map[key] ?: continue
    val encodedValue = toAnyValue(anyValue) ?: continue
    list.add(
      mapOf(
        "key" to key,
        "value" to encodedValue
      )
    )
  }
  return list
}
