/*
 * Reads the platform's record of earlier process exits for native crashes, parses each tombstone
 * and captures it through PostHog as an exception event. A stored timestamp checkpoint advances so
 * each record is sent once. start schedules the scan on a single-thread executor, records an
 * opt-in time and registers a receiver that re-records the clock offset when the system time
 * changes. stop records an opt-out time, unregisters that receiver and interrupts the scan. Opt
 * times are written through OptOutStore on a second executor, and the scan skips crashes whose
 * timestamps fall inside opted-out intervals.
 */
package app.nativecrash

import analytics.CrashScanner
import analytics.PostHogClient
import com.posthog.PostHogEventName as PostHogEvent
import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Process
import android.os.UserManager
import app.pipeline.SdkContext
import app.util.getCrashPreferences
import app.util.TextCodec
import java.io.ByteArrayOutputStream
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min
import nativecrash.ClockOffsetStore
import nativecrash.OptOutStore
import nativecrash.TombstoneParser

/**
 * Captures native crash records of previous runs as exception events.
 *
 * The scan runs only in the main process once the user is unlocked, and only while native crash
 * capture is enabled both locally and remotely. Opt-in and opt-out timestamps are recorded so that
 * crashes recorded while opted out are skipped.
 */
internal class NativeCrashReporter(
    @JvmField internal val context: Context,
    @JvmField internal val sdkContext: SdkContext,
) : CrashScanner {

    override fun startCapture(postHog: PostHogClient) {
        this.analytics = postHog
        // The opt-in time is recorded before any of the guards below, so it is kept even when no
        // scan starts. The future is null outside the unlocked main process.
        val optInFuture = submitOptEvent("opt-in") { store, timestamp ->
            store.endOptOut(timestamp)
        }
        if (!isMainProcessUnlocked()) return
        // Scan only when native crash capture is enabled both locally and remotely.
        if (!sdkContext.crashCapture.nativeCrashes) return
        val remote = sdkContext.remote
        if (remote == null || !remote.ready || !remote.config.crashCapture.nativeCrashes) return
        // scanScheduled lives in the companion object, so only the first start in a process gets
        // past here until stop or a failed schedule clears it.
        if (!scanScheduled.compareAndSet(false, true)) return
        scanRunning = true
        try {
            val scheduledExecutor = executorFactory.invoke()
            executor = scheduledExecutor
            // The task first waits for the opt-in write, ignoring its failure, so the scan reads
            // the store after that write. The offset is date-provider time minus system time: if
            // the provider reads 1,000,500 and the system reads 1,000,000, a crash at 900,000 is
            // sent as 900,500.
            scheduledExecutor.submit {
                runCatching { optInFuture?.get() }
                    .onFailure { if (it is InterruptedException) Thread.currentThread().interrupt() }
                recordClockOffset()
                captureNativeCrashes(
                    postHog,
                    ClockOffsetStore(context),
                    sdkContext.dateProvider.currentTimeMillis() - clockMillis(),
                )
            }
            // Keep the recorded clock offset current across system time changes.
            val timeChangeReceiver = TimeChangeReceiver(scheduledExecutor, this)
            // The receiver submits to the same executor, so its offset writes queue behind the
            // running scan.
            val action = Intent.ACTION_TIME_CHANGED
            val filter = IntentFilter(action)
            try {
                // API 33+ takes an explicit export flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(timeChangeReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    @Suppress("UnspecifiedRegisterReceiverFlag")
                    context.registerReceiver(timeChangeReceiver, filter)
                }
                // The field is set only after registration succeeds, so stop only unregisters a
                // receiver that was registered.
                this.timeChangeReceiver = timeChangeReceiver
            } catch (throwable: Throwable) {
                sdkContext.logger.log(
                    "Registering the time change receiver failed: $throwable.",
                )
            }
        } catch (throwable: Throwable) {
            sdkContext.logger.log(
                "Native crash scan could not be scheduled: $throwable.",
            )
            // Allow a later start to retry.
            scanRunning = false
            scanScheduled.set(false)
        }
    }

    /**
     * Stores this process's pid with the current offset between the date provider and the system
     * clock. A later scan looks up the crashed pid to shift its time by the offset stored for that
     * pid.
     */
    fun recordClockOffset() {
        try {
            ClockOffsetStore(context)
                .record(
                    Process.myPid(),
                    sdkContext.dateProvider.currentTimeMillis() - clockMillis(),
                )
        } catch (throwable: Throwable) {
            sdkContext.logger.log(
                "Recording the clock offset failed: $throwable.",
            )
        }
    }

    /**
     * Only enabling is handled here; a false value leaves the reporter as it is.
     */
    override fun onActiveChanged(enabled: Boolean) {
        if (enabled) {
            // Stop instead when native crash capture is not enabled remotely.
            val remote = sdkContext.remote
            if (remote == null || !remote.ready || !remote.config.crashCapture.nativeCrashes) {
                stopCapture()
                return
            }
            // Restart the scan with the last client; a no-op if a scan is already running, or
            // if startCapture() was never called.
            val client = analytics ?: return
            startCapture(client)
        }
    }

    override fun stopCapture() {
        // The opt-out time is recorded even when no scan is running. It goes to scanExecutor,
        // which the shutdownNow below does not touch.
        if (sdkContext.optOut) {
            submitOptEvent("opt-out") { store, timestamp ->
                store.startOptOut(timestamp)
            }
        }
        if (!scanRunning) return
        // Unregister the time change receiver.
        timeChangeReceiver?.let {
            try {
                context.unregisterReceiver(it)
            } catch (throwable: Throwable) {
                sdkContext.logger.log(
                    "Unregistering the time change receiver failed: $throwable.",
                )
            }
        }
        timeChangeReceiver = null
        // shutdownNow interrupts the scan thread. captureNativeCrashes checks the interrupt
        // between records and returns without moving the checkpoint past unfinished records.
        executor?.shutdownNow()
        try {
            // Wait briefly for the interrupted scan to finish.
            executor?.awaitTermination(1, TimeUnit.SECONDS)
        } catch (_: InterruptedException) {
            Thread.currentThread().interrupt()
        }
        scanRunning = false
        // Release the one-scan-per-process guard so a later opt-in may scan again.
        scanScheduled.set(false)
    }

    private fun isMainProcessUnlocked(): Boolean {
        val applicationInfo = context.applicationInfo
        // Falls back to the package name, the default main process name, when no process name is
        // set.
        val mainProcessName = applicationInfo.processName ?: context.packageName
        if (Application.getProcessName() != mainProcessName) return false
        val userManager = context.getSystemService(Context.USER_SERVICE) as? UserManager
        // Scans and opt writes happen only once the user is unlocked; a missing UserManager counts
        // as unlocked.
        return userManager == null || userManager.isUserUnlocked
    }

    /**
     * Records an opt-in or opt-out timestamp on the shared executor. Failures are logged, never
     * thrown to the caller.
     *
     * Returns the task's future, or null when nothing was scheduled.
     */
    private fun submitOptEvent(label: String, factory: (OptOutStore, Long) -> Unit): Future<*>? {
        val onFailure: (Throwable) -> Unit = { throwable ->
            sdkContext.logger.log(
                "Recording $label failed: $throwable.",
            )
        }
        // runCatching covers a failed check or a rejected submit. Failures inside the task happen
        // after this returns, so the inner catch logs them.
        return runCatching {
            if (!isMainProcessUnlocked()) {
                null
            } else {
                // The time is taken when the event is submitted, not when the queued write runs,
                // so a backlog on scanExecutor does not shift it.
                val timestamp = clockMillis()
                scanExecutor.submit {
                    try {
                        factory(optOutStore.value, timestamp)
                    } catch (throwable: Throwable) {
                        onFailure(throwable)
                    }
                }
            }
        }.onFailure(onFailure).getOrNull()
    }

    /**
     * Captures the native crash records newer than the last checkpoint. Checks the thread
     * interrupt at record boundaries and stops without advancing the checkpoint, so the remaining
     * records are retried on the next launch.
     */
    fun captureNativeCrashes(
        postHog: PostHogClient,
        clockOffsets: ClockOffsetStore,
        clockOffsetMillis: Long,
    ) {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return
        val crashPreferences = context.getCrashPreferences()
        // Records at or before this checkpoint were handled by an earlier scan.
        val processed = crashPreferences.getLong(LAST_CAPTURED_TIMESTAMP_KEY, 0L)
        // The package name with pid 0 and limit 0 asks for every exit record kept for the app.
        // Sorting oldest first means the checkpoint only moves forward.
        val records = activityManager.getHistoricalProcessExitReasons(context.packageName, 0, 0)
            .filter { it.reason == ApplicationExitInfo.REASON_CRASH_NATIVE && it.timestamp > processed }
            .sortedBy { it.timestamp }
        if (records.isEmpty()) return

        // Drop the stored opt-out intervals that ended before the last captured record.
        val store = optOutStore.value
        // An interval ending at or before the checkpoint can no longer hold a record, since every
        // remaining record is newer. With a checkpoint of 1000, 200..900 is dropped and 800..1500
        // is kept. The read-modify-write holds OptOutStore.LOCK so it does not interleave with
        // other writes under that lock.
        synchronized(OptOutStore.LOCK) {
            val snapshot = store.prefs.all
            var pruned = false
            val editor = store.prefs.edit()
            for (key in OptOutStore.keysWithPrefix(OPTED_OUT_INTERVALS_KEY_PREFIX, snapshot)) {
                val stored = snapshot[key]
                val intervals =
                    OptOutStore.parseIntervals(stored as? String)
                val live =
                    intervals.filter { interval -> interval.end > processed }
                if (live.size != intervals.size) {
                    pruned = true
                    editor.putString(key, live.joinToString(";") { "${it.start}:${it.end}" })
                }
            }
            // The edit is applied only when some key actually changed.
            if (pruned) editor.apply()
        }

        // Stored opt-out intervals plus the opt-outs still open until now.
        val nowStore = optOutStore.value
        val now = clockMillis()
        val optedOutIntervals: List<LongRange> = synchronized(OptOutStore.LOCK) {
            val snapshot = nowStore.prefs.all
            val stored = OptOutStore.keysWithPrefix(OPTED_OUT_INTERVALS_KEY_PREFIX, snapshot)
                .flatMap { key -> OptOutStore.parseIntervals(snapshot[key] as? String).map { it.start..it.end } }
            val open = OptOutStore.keysWithPrefix(OPT_OUT_SINCE_KEY_PREFIX, snapshot)
                .mapNotNull { key -> snapshot[key] as? Long }
                .map { since -> min(since, now)..max(since, now) }
            stored + open
        }

        val deviceRoots = listOf(
            context.applicationInfo.nativeLibraryDir,
            context.applicationInfo.sourceDir,
            context.applicationInfo.dataDir,
        )
        val splitRoots =
            context.applicationInfo.splitSourceDirs?.toList().orEmpty()
        val parser = TombstoneParser(deviceRoots + splitRoots)
        var captured = 0
        var dropped = 0
        for (index in records.indices) {
            // Returning here leaves the checkpoint at the last committed record, so this record
            // and all later ones are read again on the next launch.
            if (Thread.currentThread().isInterrupted) return
            val record = records[index]

            val properties = if (isOptedOut(record.timestamp, optedOutIntervals)) {
                sdkContext.logger.log(
                    "Skipping a native crash recorded while opted out.",
                )
                dropped++
                null
            } else {
                try {
                    val stream = record.traceInputStream
                    // Cap the read so a malformed tombstone cannot exhaust memory.
                    val bytes = stream?.use { input ->
                        val out = ByteArrayOutputStream()
                        // Bytes are counted before they are buffered, so the output never holds
                        // more than MAX_TOMBSTONE_BYTES.
                        val buffer = ByteArray(16 * 1024)
                        var total = 0
                        while (true) {
                            val read = input.read(buffer)
                            if (read == -1) break
                            total += read
                            if (total > MAX_TOMBSTONE_BYTES) {
                                sdkContext.logger.log(
                                    "Skipping a tombstone larger than $MAX_TOMBSTONE_BYTES bytes.",
                                )
                                // use still closes the stream. The oversized record yields null,
                                // is counted as skipped, and its checkpoint still advances.
                                return@use null
                            }
                            out.write(buffer, 0, read)
                        }
                        out.toByteArray()
                    }
                    // A failure parsing one record must not skip the rest.
                    if (bytes != null) {
                        // A parse failure yields null properties, so the record is skipped but
                        // still checkpointed.
                        runCatching { parser.parse(TextCodec.decode(bytes)) }
                            .onFailure { throwable ->
                                sdkContext.logger.log(
                                    "Skipping a tombstone that could not be parsed: $throwable.",
                                )
                            }
                            .getOrNull()
                    } else {
                        null
                    }
                } catch (throwable: Throwable) {
                    // Leave the checkpoint untouched so the record is retried, and stop here.
                    sdkContext.logger.log(
                        "Reading a tombstone failed, retrying on the next launch: $throwable.",
                    )
                    return
                }
            }
            if (properties != null) {
                // Uses the last entry in offsets() that matches the crashed pid. When none
                // matches, the offset measured at the start of this scan is used.
                val recordedOffset = clockOffsets.offsets().lastOrNull { it.first == record.pid }?.second
                postHog.capture(
                    PostHogEvent.EXCEPTION.event,
                    properties = properties,
                    timestamp = Date(record.timestamp + (recordedOffset ?: clockOffsetMillis)),
                )
                captured++
            }
            // Checkpoint after every record, captured or dropped. Records sharing a timestamp
            // commit together, only after the last of them.
            if (index == records.lastIndex || records[index + 1].timestamp != record.timestamp) {
                crashPreferences.edit().putLong(
                    LAST_CAPTURED_TIMESTAMP_KEY,
                    record.timestamp,
                ).commit()
            }
        }
        // The skipped count covers missing, oversized and unparsable tombstones.
        sdkContext.logger.log(
            "Captured $captured native crash record(s) from previous runs " +
                "($dropped record(s) dropped as recorded while opted out, " +
                "${records.size - captured - dropped} record(s) skipped without a readable tombstone).",
        )
    }

    private fun isOptedOut(timestamp: Long, intervals: List<LongRange>): Boolean {
        // Ranges are inclusive, so a crash exactly at an interval's start or end counts as opted
        // out.
        return intervals.any { timestamp in it }
    }

    /**
     * Every system clock read in this class and every scan executor go through these two
     * functions.
     */
    @JvmField internal val clockMillis: () -> Long = System::currentTimeMillis
    private val executorFactory: () -> ExecutorService = Executors::newSingleThreadExecutor

    /**
     * Opt events use this executor rather than executor, so stop's shutdownNow does not cancel an
     * opt-out submitted just before it.
     */
    private val scanExecutor by lazy { Executors.newSingleThreadExecutor() }

    @JvmField internal val optOutStore = lazy { OptOutStore(context, sdkContext.apiKey) }

    /**
     * A new executor is created for each scheduled scan and shut down by stop; the time change
     * receiver submits to the same one.
     */
    private var executor: ExecutorService? = null
    /**
     * Kept from startCapture so onActiveChanged can restart with the same client.
     */
    private var analytics: PostHogClient? = null
    private var timeChangeReceiver: TimeChangeReceiver? = null

    /**
     * Written by start and stop; volatile makes each write visible to other threads.
     */
    @Volatile
    private var scanRunning: Boolean = false

    public companion object {
        /**
         * Key of the checkpoint in CrashPreferences. The two keys below are prefixes matched
         * through OptOutStore.keysWithPrefix.
         */
        private const val LAST_CAPTURED_TIMESTAMP_KEY: String = "lastCapturedTimestamp"
        private const val OPTED_OUT_INTERVALS_KEY_PREFIX = "optOutIntervals:"
        private const val OPT_OUT_SINCE_KEY_PREFIX = "optOutSince:"

        /** Upper bound on a single tombstone read. */
        private const val MAX_TOMBSTONE_BYTES: Int = 16 * 1024 * 1024

        /**
         * At most one scheduled scan per process; released by [stopCapture] or by a failed start.
         */
        private val scanScheduled: AtomicBoolean = AtomicBoolean(false)
    }
}
