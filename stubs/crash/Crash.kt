/*
 * Stand-ins for the crash-reporting SDK's controller and stream helpers (renamed internals, not
 * served) that MultiTaskHolder's settings roles use; no job of this build runs them.
 */
package crash

import com.google.android.gms.tasks.TaskCompletionSource
import java.io.Closeable
import java.io.InputStream
import java.util.concurrent.Executor

interface CrashController {
    val reportManager: ReportManager
    val executors: Executors
    val reportsSent: TaskCompletionSource<Any?>

    interface ReportManager {
        fun sendReports(settings: Any?, executor: Executor)
    }

    interface Executors {
        val common: Executor
    }

    companion object {
        @JvmStatic
        fun prepare(controller: CrashController): Unit = throw UnsupportedOperationException("no crash-reporting SDK in this build")
    }
}

object CrashUtils {
    @JvmStatic
    fun streamToString(stream: InputStream): String = stream.bufferedReader().readText()

    @JvmStatic
    fun closeOrLog(closeable: Closeable?, message: String) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            android.util.Log.e("FirebaseCrashlytics", message, e)
        }
    }
}
