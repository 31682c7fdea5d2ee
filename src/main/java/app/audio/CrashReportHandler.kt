/*
 * An uncaught exception handler that writes a JSON crash record through NativeEvidenceWriter
 * before passing the exception on. The record holds the thread, package, version and stack. The
 * file name carries a random UUID, so each crash gets a distinct name.
 */
package app.audio

import android.util.Log
import com.app.heygo.MainApplication
import org.json.JSONObject
import java.util.UUID
import kotlin.system.exitProcess

class CrashReportHandler(
    private val app: MainApplication,
    private val previousHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // Any failure while building or writing the record is swallowed, so the chained handler
        // below is still reached.
        runCatching {
            NativeEvidenceWriter.INSTANCE.writeEvidence(
                app,
                "java-${UUID.randomUUID()}.json",
                JSONObject()
                    .put("schema", "aldavio.native_crash.v1")
                    .put("kind", "java_uncaught_exception")
                    .put("timestamp_ms", System.currentTimeMillis())
                    .put("thread", thread.name)
                    .put("package_name", app.packageName)
                    .put("version_name", app.packageManager.getPackageInfo(app.packageName, 0).versionName)
                    .put("build_number", app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode)
                    .put("stack", Log.getStackTraceString(throwable).take(262144))
                    .toString()
                    .toByteArray(Charsets.UTF_8)
            )
        }
        // Without an earlier handler, the process is killed directly and exits with status 10.
        previousHandler?.uncaughtException(thread, throwable) ?: run {
            android.os.Process.killProcess(android.os.Process.myPid()); exitProcess(10)
        }
    }
}
