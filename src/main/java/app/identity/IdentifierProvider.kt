/*
 * Gathers several unrelated callbacks into one class whose integer type picks the branch some
 * methods take, while a companion object holds process-wide state shared by every instance.
 * getInstance must run before fetchIdentifier, because it starts the SqlWorkThread and builds
 * workHandler, which fetchIdentifier posts a request to before blocking on lock for up to two
 * seconds and then reading cachedId. enqueueTimeout and awaitTimeout keep a linked queue of
 * ScheduledTimeout nodes sorted by time left: one inserts and signals, the other sleeps until the
 * front node is due and unlinks it. requestReportData turns a ReportInput into a request, hands it
 * to a worker thread and polls HandlerHolder.lastResult until an answer arrives or about five
 * minutes pass.
 */
package app.identity

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Parcel
import android.os.SystemClock
import android.util.Log
import apdid.ReportInput
import apdid.ReportResult
import appset.AppSetClient
import appset.AppSetOptions
import appset.AppSetParcels
import appset.AppSetService
import binder.LooperHandler
import com.tordenix.rum.producer.internal.HttpHeader
import com.tordenix.rum.producer.internal.LogProducerHttpHeaderInjector
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult
import com.google.android.gms.appset.zza
import com.google.android.gms.cloudmessaging.CloudMessage
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.q_2
import com.google.android.gms.common.f
import com.google.android.gms.location.LastLocationRequest
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import events.EventReceiver
import features.LocationFeatures
import flags.FeatureFlags
import lifecycle.Releasable
import location.FlushCallback
import location.LocationClient
import location.LocationParcels
import location.LocationServiceProxy
import logs.LogStore
import modules.ModulePolicy
import modules.ModuleSelection
import modules.ModuleVersions
import app.style.NameProvider
import oaid.OaidReflection
import org.json.JSONObject
import predicates.ValueFilter
import push.PushRegistry
import receivers.AppSetReceiver
import remote.RemoteOperation
import results.ResultResolver
import rpc.HandlerHolder
import sessions.SessionSettings
import settings.SettingsData
import settings.SettingsParser
import stacktrace.StackTraceTrimmer
import tasks.SuccessTaskContinuation
import tasks.TaskContinuation
import timeout.ScheduledTimeout
import timeout.WatchdogThread
import workers.ReportRunnable
import java.lang.reflect.Method
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

/**
 * The type value selects the branch taken by accept, then(task) and resolveName; the companion
 * builds providers with types 4, 6, 8, 9 and 10, and getInstance uses 0. Methods not written
 * against type behave the same for every instance.
 */
class IdentifierProvider(val type: Int) : NameProvider, TaskContinuation, SuccessTaskContinuation,
    RemoteOperation, ResultResolver, ValueFilter, EventReceiver, LogStore, SettingsParser,
    StackTraceTrimmer, LogProducerHttpHeaderInjector, ModulePolicy, Releasable {
    /**
     * The options are ignored; an instance built this way has type 24, which falls into the else
     * branches, so accept performs the AppSetService transaction and resolveName uses the
     * reflected lookup.
     */
    constructor(options: AppSetOptions) : this(24)

    companion object {
        // Written by getInstance on each setup step; every instance shares it.
        var appContext: Context? = null
        // True only when checkIdentifierSupport read exactly "1" from the system property.
        var identifierSupported = false
        var cachedConfig: IdentifierState? = null
        var sqlThread: HandlerThread? = null
        var workHandler: LooperHandler? = null
        // Read and then cleared by fetchIdentifier after a wait that ends early; for type 0 its
        // value is first copied into lastId.
        var cachedId: String? = null
        var lastId: String? = null

        // Volatile so the unsynchronized null check in getInstance sees an instance written by
        // another thread.
        @Volatile
        var instance: IdentifierProvider? = null

        // Stays null until getInstance has started the worker thread and built workHandler, so its
        // null check gates that whole setup.
        @Volatile
        var sqlStore: f? = null
        var fallbackInstance: IdentifierProvider? = null
        var reportClient: HandlerHolder? = null
        // Monitor that fetchIdentifier holds while sending and then waits on; the wait ends before
        // two seconds only on a notify, an interrupt or a spurious wakeup.
        val lock = Object()

        // Preset providers, each fixed to one type branch and shared by every caller.
        val notificationProvider = IdentifierProvider(4)

        val vaidProvider = IdentifierProvider(6)

        val appSetProvider = IdentifierProvider(8)

        val taskProvider = IdentifierProvider(9)

        val locationProvider = IdentifierProvider(10)

        // Logs the reason at warning level and invokes the callback with null at once, on the
        // caller's thread, so the caller always gets a null result.
        fun notifyUnauthenticated(reason: String, callback: (Any?) -> Unit) {
            val subscriptions: LinkedHashSet<*> = PushRegistry.subscriptions
            Log.w("PostHog", "Push subscription will be sent unauthenticated: $reason")
            callback.invoke(null)
        }

        // Condition.signal requires the caller to hold ScheduledTimeout.lock, otherwise the
        // ReentrantLock condition throws IllegalMonitorStateException. The first call also creates
        // the head sentinel and starts the daemon watchdog thread.
        fun enqueueTimeout(timeout: ScheduledTimeout, timeoutNanos: Long, hasDeadline: Boolean) {
            val timeoutLock: ReentrantLock = ScheduledTimeout.lock
            if (ScheduledTimeout.head == null) {
                ScheduledTimeout.head = ScheduledTimeout()
                val thread: Thread = WatchdogThread("Okio Watchdog")
                thread.isDaemon = true
                thread.start()
            }
            val nanoTime = System.nanoTime()
            // With both limits the earlier one wins: a 5 s timeout and a deadline 2 s away give
            // timeoutAt = now + 2 s.
            if (timeoutNanos != 0L && hasDeadline) {
                timeout.timeoutAt = Math.min(timeoutNanos, timeout.deadlineNanoTime() - nanoTime) + nanoTime
            } else if (timeoutNanos != 0L) {
                timeout.timeoutAt = timeoutNanos + nanoTime
            } else {
                // Neither a timeout nor a deadline is a caller error, so it fails with
                // AssertionError instead of queueing a node that never fires.
                if (!hasDeadline) {
                    throw AssertionError()
                }
                timeout.timeoutAt = timeout.deadlineNanoTime()
            }
            // Every node is compared by its distance from this same nanoTime, not by raw
            // timeoutAt, which keeps the order right even if System.nanoTime wraps around.
            val remaining = timeout.timeoutAt - nanoTime
            var previous: ScheduledTimeout = ScheduledTimeout.head!!
            var next: ScheduledTimeout?
            // Walk the queue, which is ordered by time left until timeout.
            while (true) {
                next = previous.next
                // Stopping only on a strictly shorter remaining time places a new node after
                // existing nodes that are due at the same moment.
                if (next == null || remaining < next.timeoutAt - nanoTime) {
                    break
                }
                previous = next
            }
            timeout.next = next
            previous.next = timeout
            // The earliest deadline changes only when the node becomes first, so only then are
            // threads waiting on the condition, such as awaitTimeout, woken to recompute their
            // sleep.
            if (previous === ScheduledTimeout.head) {
                ScheduledTimeout.condition.signal()
            }
        }

        // On the main thread the block runs before this returns; from any other thread it is
        // posted and runs later, after this method has returned.
        fun runOnMainThread(block: () -> Unit) {
            val subscriptions: LinkedHashSet<*> = PushRegistry.subscriptions
            if (Looper.myLooper() == Looper.getMainLooper()) {
                block.invoke()
                return
            }
            Handler(Looper.getMainLooper()).post { block.invoke() }
        }

        // The two lazy steps are independent, so a first call builds both the type 0 instance and
        // the worker thread with its store, then runs checkIdentifierSupport once. Both steps lock
        // on the class object.
        fun getInstance(context: Context): IdentifierProvider? {
            if (instance == null) {
                synchronized(IdentifierProvider::class.java) {
                    if (instance != null) return@synchronized
                    appContext = context.applicationContext
                    instance = IdentifierProvider(0)
                }
            }
            if (sqlStore == null) {
                synchronized(IdentifierProvider::class.java) {
                    if (sqlStore != null) return@synchronized
                    appContext = context.applicationContext
                    sqlThread = HandlerThread("SqlWorkThread").also { it.start() }
                    val looper: Looper = sqlThread!!.looper
                    workHandler = LooperHandler(looper, 4, false)
                    val storeContext = appContext
                    val store = f()
                    store.a = storeContext
                    sqlStore = store
                    checkIdentifierSupport()
                }
            }
            return instance
        }

        // Posts the request to the worker thread and waits up to two seconds for the answer.
        fun fetchIdentifier(type: Int) {
            val monitor = lock
            synchronized(lock) {
                // workHandler is only set by getInstance; calling this first makes the !! throw
                // NullPointerException.
                val message: Message = workHandler!!.obtainMessage()
                message.what = 11
                val bundle = Bundle()
                bundle.putInt("type", type)
                // Only types 1 and 2 carry an appid entry, and here it is always null.
                if (type == 1 || type == 2) {
                    bundle.putString("appid", null)
                }
                message.data = bundle
                // The message is sent while lock is held and wait releases it, so a worker that
                // synchronizes on lock to notify cannot do so until this thread is already
                // waiting.
                workHandler!!.sendMessage(message)
                val uptimeMillis = SystemClock.uptimeMillis()
                try {
                    (monitor as java.lang.Object).wait(2000L)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // A wait that used the full two seconds leaves cachedId untouched. An early return
                // branches on type: 0 moves cachedId into lastId, 1 and 2 log a failure when it is
                // null, 4 clears it, and other types leave it as is.
                if (SystemClock.uptimeMillis() - uptimeMillis < 2000L) {
                    if (type != 0) {
                        if (type != 1) {
                            if (type != 2) {
                                if (type == 4) {
                                    cachedId = null
                                }
                            } else {
                                if (cachedId != null) {
                                    cachedId = null
                                } else {
                                    Log.e("VMS_IDLG_SDK_Client", "get aaid failed")
                                }
                                // For type 2 cachedId ends up null whether or not a value had
                                // arrived.
                                cachedId = null
                            }
                        } else if (cachedId != null) {
                            cachedId = null
                        } else {
                            Log.e("VMS_IDLG_SDK_Client", "get vaid failed")
                        }
                    } else {
                        lastId = cachedId
                        cachedId = null
                    }
                }
            }
        }

        // Both Condition.await calls require ScheduledTimeout.lock to be held. A null return means
        // "woke early or nothing is due yet, call again"; returning the head sentinel itself marks
        // an idle queue; any other node has expired and has been unlinked.
        @Throws(InterruptedException::class)
        fun awaitTimeout(): ScheduledTimeout? {
            val head: ScheduledTimeout = ScheduledTimeout.head!!
            val first: ScheduledTimeout? = head.next
            if (first == null) {
                val start = System.nanoTime()
                ScheduledTimeout.condition.await(ScheduledTimeout.idleTimeoutMillis, TimeUnit.MILLISECONDS)
                val currentHead: ScheduledTimeout = ScheduledTimeout.head!!
                // head is returned only if the queue is still empty and the full idle timeout
                // really elapsed, which tells a signal apart from a genuine idle period.
                if (currentHead.next == null && System.nanoTime() - start >= ScheduledTimeout.idleTimeoutNanos) {
                    return ScheduledTimeout.head
                }
                return null
            }
            val nanoTime = System.nanoTime()
            val waitNanos = first.timeoutAt - nanoTime
            // Example: the front node is due in 3 ms, so this sleeps up to 3 ms and returns null;
            // the next call finds waitNanos <= 0 and removes that node.
            if (waitNanos > 0L) {
                ScheduledTimeout.condition.await(waitNanos, TimeUnit.NANOSECONDS)
                return null
            }
            val headNode: ScheduledTimeout = ScheduledTimeout.head!!
            // Because the queue is sorted, the node after head is always the earliest, so
            // unlinking it never skips a timeout that is due sooner.
            headNode.next = first.next
            first.next = null
            first.state = 2
            return first
        }

        // android.os.SystemProperties is a hidden platform class, so it is reached by reflection.
        // A missing property yields "unknown", and any Exception or Error yields "0"; both leave
        // identifierSupported false.
        fun checkIdentifierSupport() {
            var value: String?
            try {
                try {
                    val propertiesClass = Class.forName("android.os.SystemProperties")
                    value = propertiesClass.getMethod("get", String::class.java, String::class.java)
                        .invoke(propertiesClass, "persist.sys.identifierid.supported", "unknown") as String?
                } catch (e: Exception) {
                    e.printStackTrace()
                    value = "0"
                }
            } catch (e: Throwable) {
                value = "0"
            }
            identifierSupported = "1" == value
        }

        // The provider argument is ignored, and each call returns a fresh fixed config whose
        // expiry is 3600000 ms, one hour, after the current time.
        fun createReportConfig(provider: IdentifierProvider?): SettingsData {
            val sessionSettings = SessionSettings(8)
            val featureFlags = FeatureFlags(true, false, false)
            val expiresAt = System.currentTimeMillis() + 3600000
            return SettingsData(expiresAt, sessionSettings, featureFlags, 10.0, 1.2, 60)
        }
    }

    /**
     * Accepts null as well as any NetworkInfo and rejects every other value.
     */
    override fun test(value: Any?): Boolean {
        return value is NetworkInfo || value == null
    }

    /**
     * Type 9 asks the LocationClient for its last location, type 10 flushes locations, and every
     * other type sends an AppSetService request; each completes or hands over the same TaskCompletionSource.
     */
    override fun accept(client: Any?, source: Any?) {
        try {
            when (type) {
                9 -> {
                    val taskSource = source as TaskCompletionSource<Any?>
                    (client as LocationClient).getLastLocation(LastLocationRequest.Builder().build(), taskSource)
                    return
                }

                10 -> {
                    val taskSource = source as TaskCompletionSource<Any?>
                    val locationClient = client as LocationClient
                    // With callback support, the TaskCompletionSource is passed only inside FlushCallback
                    // and completes through it. Without support, the task is completed with null
                    // right after the transaction is sent.
                    if (locationClient.supportsFeature(LocationFeatures.FLUSH_WITH_CALLBACK)) {
                        val service = locationClient.i() as LocationServiceProxy
                        val callback = FlushCallback(null, taskSource)
                        val parcel = service.obtainData()
                        val flag = LocationParcels.FLAG
                        parcel.writeInt(1)
                        parcel.writeStrongBinder(callback)
                        service.transact(84, parcel)
                    } else {
                        val service = locationClient.i() as LocationServiceProxy
                        val parcel = service.obtainData()
                        val flag = LocationParcels.FLAG
                        parcel.writeInt(1)
                        service.transact(12, parcel)
                        taskSource.setResult(null)
                    }
                    return
                }

                else -> {
                    val appSetClient = client as AppSetClient
                    val taskSource = source as TaskCompletionSource<Any?>
                    val service = appSetClient.i() as AppSetService
                    val request = zza(null, null)
                    val callback = AppSetReceiver(taskSource)
                    val parcel = Parcel.obtain()
                    // The remote service checks this interface token before reading the rest of
                    // the parcel.
                    parcel.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService")
                    val flag = AppSetParcels.FLAG
                    // The 1 written before request.writeToParcel follows the AIDL convention that
                    // a non-null parcelable comes next.
                    parcel.writeInt(1)
                    request.writeToParcel(parcel, 0)
                    parcel.writeStrongBinder(callback)
                    val reply = Parcel.obtain()
                    try {
                        // Flags 0 make this a blocking call; readException rethrows any exception
                        // reported by the remote side, and finally recycles both parcels even
                        // then.
                        service.remote.transact(1, parcel, reply, 0)
                        reply.readException()
                    } finally {
                        parcel.recycle()
                        reply.recycle()
                    }
                    return
                }
            }
        } catch (undeclared: Throwable) {
            throw undeclared
        }
    }

    /**
     * For type 4 the task's result must be a Bundle: a null or non-Bundle result makes the cast
     * throw. A missing "notification_data" Intent gives null, and all other types always return
     * null.
     */
    override fun then(task: Task<*>): CloudMessage? {
        val type = type
        var message: CloudMessage? = null
        return when (type) {
            4 -> {
                val parcelable = (task.result as Bundle).getParcelable<Intent>("notification_data")
                if (parcelable != null) CloudMessage(parcelable) else message
            }

            else -> {
                null
            }
        }
    }

    /**
     * The bundle is ignored; the only effect is the isLoggable query, whose answer is discarded.
     */
    override fun onEvent(bundle: Bundle?) {
        Log.isLoggable("FirebaseCrashlytics", 3)
    }

    override fun resolve(value: q_2?): Any? {
        return null
    }

    /**
     * A value that is not a Map, including null, makes the cast throw. Otherwise it returns a task
     * already completed with null.
     */
    override fun then(value: Any?): Task<*> {
        val map = value as Map<*, *>
        val versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE
        return Tasks.forResult(null)
    }

    /**
     * These log methods store nothing: writeLog drops its input, release does nothing and readLog
     * always returns null.
     */
    override fun writeLog(timestamp: Long, message: String?) {
    }

    override fun release() {
    }

    override fun readLog(): String? {
        return null
    }

    /**
     * Ignores the JSON and returns createReportConfig's fixed values, with the one-hour expiry
     * counted from this call.
     */
    override fun parseSettings(provider: IdentifierProvider?, json: JSONObject?): SettingsData {
        return createReportConfig(provider)
    }

    // Collapses repeated runs of frames, keeping at most ten copies of each run.
    override fun trim(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        // map keeps, for each frame, the index where it was last seen at the start of a step; the
        // distance back to it is the length of a candidate repeating run.
        val map = HashMap<StackTraceElement, Int>()
        val trimmed: Array<StackTraceElement?> = arrayOfNulls<StackTraceElement>(elements.size)
        var count = 0
        var repeats = 1
        var index = 0
        while (index < elements.size) {
            val element = elements[index]
            val previous = map[element]
            var last = index
            var repeated = false
            if (previous != null) {
                val span = index - previous
                // Checks that a full run fits before the end, so the comparison never reads past
                // the array; a partial repeat at the tail is kept frame by frame.
                if (index + span <= elements.size) {
                    var offset = 0
                    while (offset < span && elements[previous + offset] == elements[index + offset]) {
                        offset++
                    }
                    if (offset >= span) {
                        val length = index - previous
                        // The first copy plus nine repeats are kept. Example: a two-frame run
                        // repeated 15 times (30 frames) keeps 20 frames, and later repeats are
                        // skipped.
                        if (repeats < 10) {
                            System.arraycopy(elements, index, trimmed, count, length)
                            count += length
                            repeats++
                        }
                        // Jumps past the whole matched run whether or not it was copied, so
                        // dropped repeats are never looked at again.
                        last = length - 1 + index
                        repeated = true
                    }
                }
            }
            if (!repeated) {
                trimmed[count] = elements[index]
                count++
                repeats = 1
                last = index
            }
            map[element] = index
            index = last + 1
        }
        val result = arrayOfNulls<StackTraceElement>(count)
        System.arraycopy(trimmed, 0, result, 0, count)
        @Suppress("UNCHECKED_CAST")
        return if (count < elements.size) result as Array<StackTraceElement> else elements
    }

    /**
     * A non-zero local version always wins (selection -1), and the remote version is only queried
     * when the local one is 0. If both are 0, selection keeps ModuleSelection's default.
     */
    override fun select(context: Context?, moduleName: String?, versions: ModuleVersions): ModuleSelection {
        val result = ModuleSelection()
        result.localVersion = versions.getLocalVersion(context, moduleName)
        if (result.localVersion != 0) {
            result.selection = -1
        } else {
            result.remoteVersion = versions.getRemoteVersion(context, moduleName, true)
            if (result.remoteVersion != 0) {
                result.selection = 1
            }
        }
        return result
    }

    override fun resolveName(context: Context?): String? {
        when (type) {
            // The result is null when context is null, when the query returns no cursor, or when
            // it has no rows; only the first row's column is read.
            2 -> {
                var id: String? = null
                if (context != null) {
                    val uri = Uri.parse("content://cn.nubia.provider.deviceid.dataid/oaid")
                    val cursor: Cursor? = context.contentResolver.query(uri, null, null, null, null)
                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            id = cursor.getString(cursor.getColumnIndex("device_ids_grndid"))
                        }
                        cursor.close()
                    }
                }
                return id
            }

            else -> {
                var id: String? = null
                // Uses the provider object and method looked up through OaidReflection and calls
                // the method with the context. A thrown exception, including a non-String value
                // failing the cast, is logged and gives null.
                if (context != null && OaidReflection.providerClass != null && OaidReflection.provider != null) {
                    val oaidMethod: Method? = OaidReflection.oaidMethod
                    val provider = OaidReflection.provider
                    if (provider != null && oaidMethod != null) {
                        try {
                            val value = oaidMethod.invoke(provider, context)
                            if (value != null) {
                                id = value as String
                            }
                        } catch (e: java.lang.Exception) {
                            Log.e("IdentifierManager", "invoke exception!", e)
                        }
                    }
                }
                return id
            }
        }
    }

    /**
     * count is ignored; the headers go straight to HttpHeader.getHeadersWithUA.
     */
    override fun injectHeaders(headers: Array<String>?, count: Int): Array<String>? {
        return HttpHeader.getHeadersWithUA(headers)
    }

    /**
     * Blocks the calling thread and throws InterruptedException if interrupted while polling. A
     * null input returns null without sending anything, and a non-null input needs reportClient to
     * be set.
     */
    @Throws(InterruptedException::class)
    fun requestReportData(input: ReportInput?): ReportResult? {
        var request: DataReportRequest? = DataReportRequest()
        if (input == null) {
            request = null
        } else {
            request!!.os = input.os
            request.rpcVersion = input.rpcVersion
            request.bizType = "1"
            val map = HashMap<String, String>()
            request.bizData = map
            map["apdid"] = input.apdid
            request.bizData["apdidToken"] = input.apdidToken
            request.bizData["umidToken"] = input.umidToken
            request.bizData["dynamicKey"] = input.dynamicKey
            request.deviceData = input.deviceData
        }
        val client = reportClient
        val result: DataReportResult?
        if (request == null) {
            result = null
        } else {
            if (client!!.service != null) {
                // lastResult is cleared before the worker starts, so the loop cannot pick up an
                // answer from an earlier call. When client.service is null, no worker starts and
                // lastResult is read as earlier calls left it.
                HandlerHolder.lastResult = null
                Thread(ReportRunnable(5, client, false, request)).start()
                // Poll until the worker thread stores a result or the wait runs out.
                var remainingMillis = 300000
                // The 300000 ms budget drops by 50 per sleep while it stays at least 0, which
                // gives 6001 sleeps, about 300 s, before giving up.
                while (HandlerHolder.lastResult == null && remainingMillis >= 0) {
                    Thread.sleep(50L)
                    remainingMillis -= 50
                }
            }
            result = HandlerHolder.lastResult
        }
        val report = ReportResult()
        report.success = false
        report.resultCode = ""
        report.apseDegrade = ""
        // The defaults above apply only to a report that is returned; without a result the method
        // returns null, not a report with success false.
        if (result == null) {
            return null
        }
        report.success = result.success
        report.resultCode = result.resultCode
        val resultData: Map<String, String>? = result.resultData
        if (resultData != null) {
            // Keys missing from resultData leave the matching report fields null.
            report.apdid = resultData["apdid"]
            report.apdidToken = resultData["apdidToken"]
            report.dynamicKey = resultData["dynamicKey"]
            report.timeInterval = resultData["timeInterval"]
            report.webrtcUrl = resultData["webrtcUrl"]
            report.reserved = ""
            val drmSwitch = resultData["drmSwitch"]
            if (!drmSwitch.isNullOrEmpty()) {
                // Only single characters are taken: "101" gives drmFirst "1" and drmThird "1",
                // while "10" sets only drmFirst.
                if (drmSwitch!!.length >= 1) {
                    report.drmFirst = "" + drmSwitch[0]
                }
                if (drmSwitch.length >= 3) {
                    report.drmThird = "" + drmSwitch[2]
                }
            }
            // apseDegrade stays "" unless the key is present; a key present with a null value sets
            // it to null.
            if (resultData.containsKey("apse_degrade")) {
                report.apseDegrade = resultData["apse_degrade"]
            }
        }
        return report
    }
}
