/*
 * Stand-in for the paywall SDK's logger (not served): writes the message to the Android log under
 * the SDK's tag at the level's priority.
 */
package com.selnodex.ui.internal.utils

import android.util.Log
import com.selnodex.utils.SelnodexLogLevel

fun log(level: SelnodexLogLevel, message: () -> String) {
    Log.println(level.priority, "Selnodex", message())
}
