/*
 * Stand-in for the crash-reporting SDK's stream helper (a renamed internal, not served) that
 * androidx.camera.camera2.impl.ActionRunnable kind 24 closes a writer with: a failing close is
 * logged with the given message instead of thrown.
 */
package app.tasks2

import android.util.Log
import java.io.Closeable
import java.io.IOException

object IoUtils {
    @JvmStatic
    fun closeOrLog(closeable: Closeable?, message: String) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", message, e)
        }
    }
}
