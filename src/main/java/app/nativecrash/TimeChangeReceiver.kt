/*
 * On each system time change, queues a fresh clock-offset recording on the scan executor. If the
 * executor rejects the task, for example after it has been shut down, the failure is only logged.
 */
package app.nativecrash

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.util.concurrent.ExecutorService

/**
 * Re-records the native crash scan's clock offset whenever the system time is set.
 */
internal class TimeChangeReceiver(
    private val executor: ExecutorService,
    private val clockOffsetWriter: NativeCrashReporter,
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            executor.submit { clockOffsetWriter.recordClockOffset() }
        } catch (throwable: Throwable) {
            clockOffsetWriter.sdkContext.logger.log(
                "Recording the clock offset failed: $throwable.",
            )
        }
    }
}
