/*
 * Stand-in for the crash-reporting SDK's stream helper (a renamed internal, not served) that
 * androidx.camera.camera2.impl.ActionRunnable kind 24 closes a writer with: a failing close is
 * logged with the given message instead of thrown, as crash.CrashUtils does it.
 */
package app.tasks2

import crash.CrashUtils
import java.io.Closeable

object IoUtils {
    @JvmStatic
    fun closeOrLog(closeable: Closeable?, message: String) = CrashUtils.closeOrLog(closeable, message)
}
