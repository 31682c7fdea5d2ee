/*
 * Opens the private shared preferences named posthog-native-crash, so every caller with a Context
 * reads the same store.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences

internal fun Context.getCrashPreferences(): SharedPreferences {
    return getSharedPreferences(
        "posthog-native-crash",
        Context.MODE_PRIVATE,
    )
}
