/*
 * Bundles many small callback and provider roles into one class. data holds the single captured
 * value and kind picks the branch inside the shared interface methods, so each instance is
 * meaningful only for the interfaces its kind was built for. The secondary constructors prepare
 * data per use, such as an empty set, a settings cache file, a cached thread pool or the app ID
 * preferences, and the companion builds a byte payload holder. Most methods cast data at call time
 * and forward it to a binder transaction, a reply callback or a controller, so a wrong kind and
 * data pairing fails with ClassCastException.
 */
package app.tasks

import android.app.PendingIntent
import android.content.Context
import android.content.SharedPreferences
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import android.util.Log
import androidx.core.content.ContextCompat
import api.ListenerNotifier
import api.RemoteCall
import binder.BinderProxy
import binder.ParcelCodec
import buffers.SizedResponse
import callbacks.AvailabilityListener
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.tasks.SuccessContinuation as SuccessStep
import com.google.android.gms.tasks.Task as TaskResult
import com.google.android.gms.tasks.TaskCompletionSource as CompletionSource
import com.google.android.gms.tasks.Tasks as Results
import com.google.android.gms.internal.auth.l2_2
import com.google.android.gms.location.LastLocationRequest
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationSettingsRequest
import com.mapbox.maps.IndoorFloor
import com.mapbox.maps.IndoorManager
import com.mapbox.maps.IndoorState
import com.mapbox.maps.mapbox_maps.pigeons.z0_2
import com.mapbox.maps.plugin.indoorselector.IndoorSelectorViewImpl
import crash.CrashController
import crash.CrashUtils
import crypto.RandomSource
import events.ErrorHandler
import factory.TaskFactory
import failures.ErrorInfo
import files.FileStore
import helpers.KindHelper
import indoor.FloorSelectorController
import inject.Factory
import inject.InstanceHolder
import keys.KeySet
import listeners.ResultHandler
import location.LocationParcels
import location.LocationServiceClient
import location.LocationServiceProxy
import location.PendingIntentClient
import location.SettingsCallback
import location.StatusCallback
import org.json.JSONException
import org.json.JSONObject
import provide.CachedProvider
import provide.ValueProvider
import responses.Response
import service.ServiceInterface
import service.ServiceProxy
import settings.Settings
import settings.SettingsTransform
import shared.ValueHolder
import store.ClockedStore
import store.StoreBackend
import store.StoreWrapper
import suppliers.ContextSupplier
import tasks.ChannelSource
import telemetry.client.TelemetryClient
import telemetry.client.TelemetryProxy
import text.SplitIterator
import text.SplitStrategy
import text.Splitter
import threads.WorkerThreadFactory
import timing.TimeSource
import transforms.KindTransform
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.channels.FileChannel
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class MultiTaskHolder(var data: Any?, val kind: Int) :
    RemoteCall, ListenerNotifier, SuccessStep<Any?, Any?>, ErrorHandler, Factory, ChannelSource, ResultHandler,
    IndoorManager.OnIndoorUpdatedCallback, ValueProvider, SplitStrategy {

    /**
     * data starts null and must be assigned before any method casts it.
     */
    constructor(kind: Int, flag: Boolean) : this(null, kind)

    /**
     * Picks data by kind: 9 gets a ByteArrayOutputStream, 29 gets a LinkedHashSet that keeps
     * insertion order, and every other kind gets a HashSet.
     */
    constructor(kind: Int) : this(
        when (kind) {
            9 -> ByteArrayOutputStream()
            29 -> LinkedHashSet<Any?>()
            else -> HashSet<Any?>()
        },
        kind
    )

    /**
     * Kind 25: data is the settings cache file under rootDir, which readCachedSettings reads.
     */
    constructor(store: FileStore) : this(File(store.rootDir as File, "com.crashlytics.settings.json"), 25)

    /**
     * Kind 27: a pool with no core threads and no practical maximum. The SynchronousQueue hands
     * each task straight to a thread, creating one when none is idle, and idle threads end after
     * 60 seconds.
     */
    constructor(threadFactory: WorkerThreadFactory) : this(
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), threadFactory),
        27
    )

    /**
     * Provider by kind: 14 builds a ContextWorker from the held Context, 21 returns the package
     * name, 22 builds a ClockedStore, and every other kind wraps the CachedProvider's backend in a
     * StoreWrapper. Every kind except 21 builds a new object on each call.
     */
    override fun get(): Any? {
        when (kind) {
            14 -> {
                val context = (data as InstanceHolder).instance as Context
                val taskFactory = TaskFactory(19)
                val transform = KindTransform(18)
                return ContextWorker(context, taskFactory, transform, 7)
            }

            21 -> {
                val packageName = ((data as ContextSupplier).get() as Context).packageName
                // A null package name becomes a NullPointerException, so callers of this provider
                // never receive null.
                if (packageName == null) {
                    throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                }
                return packageName
            }

            22 -> {
                val timeSource = (data as InstanceHolder).instance as TimeSource
                return ClockedStore(timeSource)
            }

            else -> {
                val backend = (data as CachedProvider).get() as StoreBackend
                return StoreWrapper(backend)
            }
        }
    }

    override fun onError(error: ErrorInfo) {
        // Errors go to the z0_2 reply as a failed Result, and results below go as the response
        // length widened to Long.
        val reply = data as z0_2
        val failure = Result.failure<Long>(error)
        reply.invoke(failure)
    }

    override fun onResult(response: Response) {
        val sized = response as SizedResponse
        val reply = data as z0_2
        val length: Long = sized.len.toLong()
        reply.invoke(Result.success(length))
    }

    /**
     * Kind 17: when the marker file in the no-backup directory is missing and this call creates
     * it, any entries in the preferences are cleared. Once the marker exists, later constructions
     * leave the preferences untouched, and an IOException from createNewFile is swallowed.
     */
    constructor(context: Context) : this(context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE), 17) {
        val sharedPrefs = data as SharedPreferences
        val backupDir = ContextCompat.getNoBackupFilesDir(context)
        val noBackupSharedPrefsFile = File(backupDir, "com.google.android.gms.appid-no-backup")
        if (!noBackupSharedPrefsFile.exists()) {
            try {
                if (noBackupSharedPrefsFile.createNewFile()) {
                    var empty: Boolean
                    // The emptiness check and the clear each lock on this instance.
                    synchronized(this) {
                        empty = sharedPrefs.all.isEmpty()
                    }
                    if (!empty) {
                        synchronized(this) {
                            sharedPrefs.edit().clear().commit()
                        }
                    }
                }
            } catch (e: IOException) {
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    e.message
                }
            }
        }
    }

    /**
     * Sends transaction code 2 as a one-way call (flag 1) on the service binder and recycles the
     * parcel in finally. A RemoteException ends the call quietly.
     */
    override fun onNotifyFailed() {
        val client = data as ServiceInterface
        try {
            val proxy: BinderProxy = client as ServiceProxy
            val parcel = proxy.obtainParcel()
            try {
                proxy.remote.transact(2, parcel, null, 1)
            } finally {
                parcel.recycle()
            }
        } catch (e: RemoteException) {
            return
        }
    }

    /**
     * Task-call bodies: o is the connected client and o1 the CompletionSource to settle. Kinds 3
     * and 5 send a request parcel along with a callback binder that wraps the source. Kind 4
     * delegates to getLastLocation, and any other kind sends telemetry one-way and completes the
     * source at once with null.
     */
    override fun accept(o: Any?, o1: Any?) {
        val source = o1 as CompletionSource<Any?>
        when (kind) {
            3 -> {
                val client: com.google.android.gms.common.internal.a_2 = o as PendingIntentClient
                val callback = StatusCallback(source)
                val binder = l2_2(callback)
                val proxy: BinderProxy = client.i() as LocationServiceProxy
                val intent = data as PendingIntent
                val parcel = proxy.obtainParcel()
                // The parcel carries the PendingIntent first and then the callback binder, in that
                // fixed order.
                LocationParcels.writeParcelable(parcel, intent)
                parcel.writeStrongBinder(binder)
                proxy.transact(73, parcel)
            }

            4 -> (o as LocationServiceClient).getLastLocation(data as LastLocationRequest, source)
            5 -> {
                val client: com.google.android.gms.common.internal.a_2 = o as LocationServiceClient
                val request = data as LocationSettingsRequest
                val proxy: BinderProxy = client.i() as LocationServiceProxy
                val callback = SettingsCallback(0, source)
                val parcel = proxy.obtainParcel()
                LocationParcels.writeParcelable(parcel, request)
                parcel.writeStrongBinder(callback)
                // A null string is written as the last field, after the request and the callback.
                parcel.writeString(null)
                proxy.transact(63, parcel)
            }

            else -> {
                val proxy: BinderProxy = (o as TelemetryClient).i() as TelemetryProxy
                val telemetry = data as TelemetryData
                val parcel = proxy.obtainData()
                ParcelCodec.writeParcelable(parcel, telemetry)
                try {
                    proxy.remote.transact(1, parcel, null, 1)
                } finally {
                    parcel.recycle()
                }
                // The telemetry call is one-way (flag 1), so no reply arrives, and the source is
                // completed right after sending.
                source.setResult(null)
            }
        }
    }

    /**
     * With null settings this only logs and returns a completed null result. Otherwise it prepares
     * the controller, sends reports on the common executor and completes reportsSent; trySetResult
     * leaves reportsSent unchanged if it was already set.
     */
    override fun then(o: Any?): TaskResult<Any?> {
        val settings = o as Settings?
        val holder = data as ValueHolder
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            return Results.forResult(null)
        }
        val controller = holder.second as CrashController
        CrashController.prepare(controller)
        controller.reportManager.sendReports(null, controller.executors.common)
        controller.reportsSent.trySetResult(null)
        return Results.forResult(null)
    }

    override fun openChannel(): FileChannel {
        val descriptor = data as ParcelFileDescriptor
        // A statSize of -1 means the descriptor is not a regular file, for example a pipe. It is
        // closed before throwing so it does not leak; otherwise AutoCloseInputStream takes
        // ownership and closes the descriptor along with the stream.
        if (descriptor.statSize == -1L) {
            descriptor.close()
            throw IllegalArgumentException("Not a file: $descriptor")
        }
        return ParcelFileDescriptor.AutoCloseInputStream(descriptor).channel
    }

    /**
     * Ignored while the selector is disabled. Otherwise the controller's floors and
     * selectedFloorId are set before the view update and refresh run.
     */
    override fun onIndoorUpdated(indoorState: IndoorState) {
        val controller = data as FloorSelectorController
        if (!controller.settings.enabled) {
            return
        }

        val indoorFloors: List<IndoorFloor> = indoorState.floors
        val selectedFloorId = indoorState.selectedFloorId

        controller.floors = indoorFloors
        controller.selectedFloorId = selectedFloorId

        (controller.indoorSelectorView as IndoorSelectorViewImpl).d(selectedFloorId, indoorFloors)

        controller.refresh()
    }

    /**
     * Only settings_version 3 uses KindTransform(19). Any other value, for example 2, is logged
     * and parsed with KindHelper(19). A missing settings_version makes getInt throw JSONException.
     */
    @Throws(JSONException::class)
    fun parseSettings(obj: JSONObject): Settings {
        val settingsVersion = obj.getInt("settings_version")
        val settingsTransform: SettingsTransform = if (settingsVersion != 3) {
            Log.e(
                "FirebaseCrashlytics",
                "Could not determine SettingsJsonTransform for settings version " + settingsVersion +
                        ". Using default settings values.",
                null
            )
            KindHelper(19)
        } else {
            KindTransform(19)
        }
        return settingsTransform.transform(data as KindHelper, obj)
    }

    /**
     * Returns null when the file is missing or when reading or parsing fails, after logging the
     * failure. closeOrLog runs in finally even when the stream was never opened, and then it
     * receives null.
     */
    fun readCachedSettings(): JSONObject? {
        Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)

        var fis: FileInputStream? = null
        try {
            val settingsJson = data as File

            if (!settingsJson.exists()) {
                Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)
                return null
            }

            fis = FileInputStream(settingsJson)
            val jsonString = CrashUtils.streamToString(fis)
            return JSONObject(jsonString)
        } catch (e: Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
            return null
        } finally {
            CrashUtils.closeOrLog(fis, "Error while closing settings cache file.")
        }
    }

    /**
     * Passes the held LocationAvailability to whichever listener it is called with.
     */
    override fun notifyListener(listener: Any?) {
        (listener as AvailabilityListener).onLocationAvailability(data as LocationAvailability)
    }

    override fun iterator(splitter: Splitter, sequence: CharSequence): Iterator<*> {
        // Each iterator starts at index 0 and keeps this instance as its strategy.
        return SplitIterator(this, splitter, sequence, 0)
    }

    /**
     * Lookups synchronize on this instance's monitor. data must be a HashSet or a subclass such as
     * LinkedHashSet, so kind 9 fails here.
     */
    @Synchronized
    operator fun contains(valueOf: String): Boolean {
        return (data as HashSet<*>).contains(valueOf)
    }

    companion object {
        /**
         * Builds a byte payload with multi-byte values stored low byte first. The order is: a
         * leading 1, the first two username characters truncated to one byte each, so a username
         * shorter than 2 throws; 8 timestamp bytes; 2 random bytes; the key set's type and flag
         * bytes; a copy of keyBytes; the 2-byte pin; 2 random bytes; a 0; an empty extra block;
         * and 4 random bytes. That makes 24 bytes plus the key length, so 16 key bytes give 40. A
         * timestamp of 0x0102 encodes as 02 01 followed by six zeros.
         */
        @JvmStatic
        @Throws(UnsupportedEncodingException::class)
        fun buildPayload(username: String, timestamp: Long, idx: KeySet, pin: Short, keyFive: KindHelper): MultiTaskHolder {
            val usernameData: ByteArray = byteArrayOf(username[0].code.toByte(), username[1].code.toByte())
            val timestampData: ByteArray = byteArrayOf(
                timestamp.toByte(), (timestamp shr 8).toByte(), (timestamp shr 16).toByte(), (timestamp shr 24).toByte(),
                (timestamp shr 32).toByte(), (timestamp shr 40).toByte(), (timestamp shr 48).toByte(), (timestamp shr 56).toByte()
            )
            val randomness = ByteArray(2).apply { RandomSource.random().nextBytes(this) }
            val extra = ByteArray(0)

            // Runs before the key set's type, flag and key bytes are read below.
            idx.ensureLoaded()

            // Fields are concatenated in wire order.
            val payload = byteArrayOf(1) + usernameData + timestampData + randomness +
                    byteArrayOf(idx.typeByte) + byteArrayOf(idx.flagByte) + idx.keyBytes.clone() +
                    byteArrayOf(pin.toByte(), (pin.toInt() shr 8).toByte()) +
                    ByteArray(2).apply { RandomSource.random().nextBytes(this) } +
                    byteArrayOf(0) + extra.clone() +
                    ByteArray(4).apply { RandomSource.random().nextBytes(this) }

            // The finished payload is held as data under kind 20.
            return MultiTaskHolder(payload, 20)
        }
    }
}
