/*
 * Stand-ins for the analytics SDK's helpers (renamed internals, not served) that
 * androidx.camera.camera2.adapter.ResultHandler calls: whether a view is attached (kind 7) and the
 * attribute lists of a logs payload (kind 9), in the OTLP JSON form that the payload's body
 * ({"stringValue": ...}) has.
 */
package util

import android.view.View

object ViewChecks {
    @JvmStatic
    fun isAttached(view: View): Boolean = view.isAttachedToWindow
}

object AttributeLists {
    /** Each entry as {"key", "value"}: a boolean, whole or other number, list or text value. */
    @JvmStatic
    fun fromMap(map: Map<String, Any>): List<Map<String, Any>> = map.map { (key, value) -> mapOf("key" to key, "value" to anyValue(value)) }

    private fun anyValue(value: Any?): Map<String, Any> = when (value) {
        is Boolean -> mapOf("boolValue" to value)
        is Int, is Long, is Short, is Byte -> mapOf("intValue" to (value as Number).toLong())
        is Number -> mapOf("doubleValue" to value.toDouble())
        is Collection<*> -> mapOf("arrayValue" to mapOf("values" to value.map(::anyValue)))
        else -> mapOf("stringValue" to value.toString())
    }
}
