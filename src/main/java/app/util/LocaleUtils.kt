/*
 * Treats every default-locale country except US, LR and MM as metric, including an unset country.
 */
package app.util

import java.util.Locale

fun isMetricCountry(): Boolean {
    return when (Locale.getDefault().country.uppercase(Locale.getDefault())) {
        "US", "LR", "MM" -> false
        else -> true
    }
}
