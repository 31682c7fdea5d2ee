/*
 * Checks whether a launcher intent came from a notification tap, and logs any exception from that
 * check instead of rethrowing it.
 */
package app.util

import android.content.Intent
import android.util.Log

internal fun handleLauncherIntent(intent: Intent?) {
    try {
        if (intent != null &&
            intent.action == Intent.ACTION_MAIN &&
            intent.categories.contains(Intent.CATEGORY_LAUNCHER) &&
            intent.getStringExtra("intentData") == "onNotificationPressed"
        ) {
            // Launched from a notification tap; nothing else is done here
        }
    } catch (e: Exception) {
        Log.e("a", e.message.toString(), e)
    }
}
