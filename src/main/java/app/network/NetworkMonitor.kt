/*
 * Owns the background machinery for looking up device network details: a one-thread executor, a
 * flag guarding the startup task, a volatile network name and two lazily computed values whose
 * loaders receive this monitor. The executor and the flag must stay declared above the init block,
 * because Kotlin runs initializers in declaration order and the init block uses both.
 */
package app.network

import android.content.Context
import android.os.Build
import app.codec.TaskDispatcher
import app.pipeline.DelegatingInvoker
import app.pipeline.ReceiverDispatcher
import app.pipeline.SdkContext
import app.tasks2.TaskThreadFactory
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the context and SDK services used to describe the device network, with a
 * single background thread for the lookups and lazily loaded network values.
 */
class NetworkMonitor(
    val context: Context,
    val config: SdkContext,
    cachePreferences: DelegatingInvoker,
    val queue: ReceiverDispatcher,
) {
    val cachePreferences: () -> Any? = cachePreferences
    /**
     * Core and maximum size are both 1, and the core thread may time out after 30 idle seconds, so
     * no thread lingers once work stops. The queue is unbounded, so tasks wait in line rather than
     * being rejected for capacity.
     */
    val executor: Executor = ThreadPoolExecutor(
        1,
        1,
        30L,
        TimeUnit.SECONDS,
        LinkedBlockingQueue(),
        TaskThreadFactory("PostHogNetworkCarrierThread", 1),
    ).apply { allowCoreThreadTimeOut(true) }

    /**
     * Volatile so a write from any thread becomes visible to readers on other threads without
     * locking.
     */
    @Volatile
    var networkName: String? = null
    val started = AtomicBoolean(false)

    init {
        // Queue the startup task once; the flag is cleared if it cannot be queued.
        if (started.compareAndSet(false, true)) {
            try {
                executor.execute(TaskDispatcher(this, 23))
            } catch (e: Throwable) {
                started.set(false)
            }
        }
    }

    /**
     * Kotlin's default lazy is synchronized, so a successfully computed value is produced only
     * once, even under concurrent first reads.
     */
    val connectionInfo: Lazy<Any?> = lazy(NetworkInfoLoader(this, 0))

    val networkInfo: Lazy<Any?> = lazy(NetworkInfoLoader(this, 1))

    companion object {
        // Checks are case-sensitive: EMULATOR is matched against the model with a capital E, while
        // products are checked for a lower-case "emulator".
        private const val EMULATOR = "Emulator"
        private const val GENERIC = "generic"
        private const val SDK = "sdk"
        private const val VBOX = "vbox86p"
        private const val SIMULATOR = "simulator"

        /**
         * Checks if the app is running on an Android emulator
         *
         * This method checks for values typical of emulator environments:
         * - Device brand and device (generic)
         * - Device fingerprint patterns (generic, unknown)
         * - Hardware characteristics (goldfish, ranchu)
         * - Model names (google_sdk, Emulator, Android SDK built for x86)
         * - Manufacturer details (Genymotion)
         * - Product names (sdk, vbox86p, emulator, simulator)
         */
        @JvmStatic
        fun isEmulator() =
            (Build.BRAND.startsWith(GENERIC) && Build.DEVICE.startsWith(GENERIC)) ||
                (
                    Build.FINGERPRINT.startsWith(
                        GENERIC,
                    ) || Build.FINGERPRINT.startsWith(Build.UNKNOWN)
                ) ||
                (Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")) ||
                (
                    Build.MODEL.contains(
                        "google_sdk",
                    ) || Build.MODEL.contains(EMULATOR) || Build.MODEL.contains("Android SDK built for x86")
                ) ||
                (Build.MANUFACTURER.contains("Genymotion")) ||
                (
                    Build.PRODUCT.contains(SDK) || Build.PRODUCT.contains(
                        VBOX,
                    ) || Build.PRODUCT.contains("emulator") || Build.PRODUCT.contains(SIMULATOR)
                )
    }
}
