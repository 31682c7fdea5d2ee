/*
 * Looks up a locale in a layers map, trying the full lower-cased tag first and then its language
 * prefix. A null or empty map or a blank locale returns null.
 */
package app.util

import java.util.Locale

internal fun findLocaleMatch(locale: String, layersMap: Map<*, *>?): String? {
	if (layersMap != null && layersMap.isNotEmpty() && !locale.isBlank()) {
		val localeLowerCase = locale.lowercase(Locale.ROOT)
		val lookup = { key: String -> layersMap[key] }
		val firstValue = lookup.invoke(localeLowerCase) as String?
		if (firstValue != null) {
			return firstValue
		}

		// Fall back to the language part before the first '-'
		val startIndex = localeLowerCase.indexOf('-')

		// For example, "pt-BR" tries "pt-br" then "pt"; a leading '-' gives index 0 and no
		// fallback.
		if (startIndex > 0) {
			val localeOnly = localeLowerCase.substring(0, startIndex)
			val startValue = lookup.invoke(localeOnly) as String?
			if (startValue != null) {
				return startValue
			}
		}
	}

	return null
}
