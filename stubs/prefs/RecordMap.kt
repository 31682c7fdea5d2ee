/*
 * Stand-in for the payment SDK's loaded records (a renamed internal, not served).
 */
package prefs

class RecordMap(@JvmField val entries: LinkedHashMap<String, Any?>)
