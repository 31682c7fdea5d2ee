/*
 * Captures error-level logcat output for a PostHog client on a background thread. startCapture
 * stores the client, checks the options and the settings, claims a process-wide flag, and starts a
 * worker reading from the current time. stopCapture interrupts the worker and frees the flag.
 * onActiveChanged reuses the stored client to restart or stop capture.
 */
package app.view2

import analytics.CrashScanner
import analytics.PostHogClient
import app.pipeline.SdkContext
import java.util.concurrent.atomic.AtomicBoolean

internal class LogcatCollector(val context: SdkContext) : CrashScanner {
    var logger: PostHogClient? = null
    var worker: Thread? = null
    var started = false

    @Volatile var capturing = false

    override fun startCapture(postHog: PostHogClient) {
        synchronized(this) {
            this.logger = postHog
            // Enabled by default when no settings are present
            val enabled = context.settings?.logcatEnabled
                ?: true
            if (!context.options.captureLogcat || !enabled) return
            // The flag lives in the companion object, so a repeated call, or a call from another
            // collector, returns here until stopCapture clears it.
            if (!captureRunning.compareAndSet(false, true)) return

            started = true
            val command = buildLogcatCommand(context.dateProvider.currentTimeMillis())
            val startListener = LogcatParser()
            capturing = false
            worker?.let {
                try {
                    it.interrupt()
                } catch (_: Throwable) {}
            }
            worker = Thread(
                androidx.camera.camera2.impl.ActionRunnable(command, this, startListener, postHog, 15),
            ).also {
                it.start()
            }
        }
    }

    /**
     * When [active] becomes true, stops capture if the settings disable logcat, otherwise
     * restarts it with the last client.
     */
    override fun onActiveChanged(active: Boolean) {
        if (!active) return
        if (context.settings?.logcatEnabled == false) {
            stopCapture()
            return
        }
        // If capture is still running, this call stops at the process-wide flag and changes
        // nothing.
        logger?.let(::startCapture)
    }

    override fun stopCapture() {
        synchronized(this) {
            if (!started) return
            try {
                capturing = false
                worker?.interrupt()
            } catch (_: Throwable) {} finally {
                started = false
                captureRunning.set(false)
            }
        }
    }

    companion object {
        /** Ensures only one capture runs in the process at a time. */
        private val captureRunning = AtomicBoolean(false)

        /**
         * Starts the output at the given time, written as seconds with three-digit milliseconds:
         * 12345 ms gives 12.345 and 12005 ms gives 12.005. "*:E" keeps only error priority and
         * above.
         */
        fun buildLogcatCommand(epochMillis: Long): ArrayList<String> = arrayListOf(
            "logcat",
            "-v",
            "epoch",
            "-T",
            "${epochMillis / 1000}.${(epochMillis % 1000).toString().padStart(3, '0')}",
            "*:E",
        )
    }
}
