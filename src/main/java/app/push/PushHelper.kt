/*
 * Wraps one value and a numeric kind, and the kind decides what each interface method does with
 * that value: an ArrayDeque, a map, a Bundle, a File, a location, a callback or a scheduler, among
 * others. One group of methods reads notification parameters from a Bundle, falling back from the
 * "gcm.n." key prefix to "gcm.notification.". Other methods send binder calls, hand task, location
 * and upload results to listeners, and buffer incoming packets until a message is complete. The
 * companion object holds static helpers for device facts: network type, boot time, free storage
 * and CPU model. A method only works when value holds the type its cast expects, so each instance
 * must be built with the kind and value that its callers' methods need.
 */
package app.push

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.Location
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.ConditionVariable
import android.os.IBinder
import android.os.RemoteException
import android.os.StatFs
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log

import app.channel.ResultHolder
import app.pages.Image
import app.pages.UploadResult
import app.tasks.MultiTaskHolder

import com.google.android.gms.common.internal.zab
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

import e5.a0_2
import e5.m_2

import f4.f
import f4.g0

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.io.Reader
import java.nio.channels.FileChannel
import java.security.DigestException
import java.util.ArrayDeque
import java.util.Arrays
import java.util.HashSet
import java.util.Iterator
import java.util.LinkedHashMap
import java.util.Map
import java.util.MissingFormatArgumentException

import kotlin.math.min

import org.json.JSONArray
import org.json.JSONException

import p5.h
import p5.l_2

import t5.d2_2

import u1.Scheduler

/**
 * Several methods switch on kind, and the else branch handles every kind not listed, so a wrong
 * kind falls through to a cast that throws ClassCastException.
 */
class PushHelper(val kind: Int, var value: Any?) : d4.o_2, d4.k_2, h, lb.b_2, ef.b_2, j3.b_2, q7.b_2, OnSuccessListener<Any?>, OnCompleteListener<Any?>, d2_2 {
    /**
     * Stores listener as the value with kind 23; source is not kept.
     */
    constructor(source: p5.o_2, listener: h?) : this(23, listener)
    constructor(value: Any?, kind: Int) : this(kind, value)
    /**
     * Kind 1 gets an ArrayDeque, kind 25 a LinkedHashMap, and every other kind a HashSet.
     */
    constructor(kind: Int) : this(kind, when (kind) {
        1 -> ArrayDeque<Any?>()
        25 -> LinkedHashMap<Any?, Any?>()
        else -> HashSet<Any?>()
    })

    /**
     * The value stays null and flag is ignored, so only methods that never read value are usable
     * on this instance.
     */
    constructor(kind: Int, flag: Boolean) : this(kind, null)

    /**
     * Expects an array of two-element arrays, e.g. [["a","1"],["b","2"]] gives the map a→1, b→2;
     * later pairs overwrite earlier ones with the same key, and a parse error keeps the pairs read
     * so far.
     */
    constructor(json: String) : this(25, LinkedHashMap<String, String>()) {
        try {
            val ja = JSONArray(json)
            for (i in 0 until ja.length()) {
                val kv = ja.getJSONArray(i)
                val k = kv.getString(0)
                (value as LinkedHashMap<String, String>)[k] = kv.getString(1)
            }
        } catch (t: Throwable) {
            f5.id_2.b(t)
        }
    }

    /**
     * The Bundle is copied, so later changes to the caller's Bundle are not seen by getParam.
     */
    constructor(bundle: Bundle?) : this(17, Bundle(bundle))

    override fun a() {
        when (kind) {
            6 -> {
                val service = value as f?
                try {
                    val proxy = service as g0
                    val parcel = proxy.n()
                    try {
                        // Transaction code 2 with IBinder.FLAG_ONEWAY, so the
                        // call does not wait for a reply; the parcel is recycled even if transact
                        // throws.
                        proxy.p.transact(2, parcel, null, IBinder.FLAG_ONEWAY)
                    } finally {
                        parcel.recycle()
                    }
                } catch (re: RemoteException) {
                }
                return
            }

            else -> (value as l_2<*>).a.d()
        }
    }

    override fun accept(client: Any, completion: Any) {
        when (kind) {
            3 -> {
                val locationClient = client as e5.o_2
                val location = value as Location
                completion as l_2<Any?>
                // When the client supports the feature k5.i.e, a callback binder goes with the
                // location under code 85, and that callback completes the task; otherwise code 13
                // is sent and completion is resolved at once with null.
                if (locationClient.s(k5.i.e)) {
                    val service = locationClient.i() as a0_2
                    val callback = e5.j(null, completion)
                    val parcel = service.n()
                    e5.e.b(parcel, location)
                    parcel.writeStrongBinder(callback)
                    service.p(85, parcel)
                } else {
                    val service = locationClient.i() as a0_2
                    val parcel = service.n()
                    e5.e.b(parcel, location)
                    service.p(13, parcel)
                    completion.b(null)
                }
                return
            }

            else -> {
                val telemetryClient = client as h4.a_2
                val data = value as zab
                completion as l_2<Any?>
                val service = telemetryClient.i() as h4.b_2
                val parcel = service.e()
                a5.c.b(parcel, data)
                try {
                    // A one-way call, so completion.b(null) below only means the parcel was handed
                    // off, not that the remote side processed it.
                    service.p.transact(1, parcel, null, 1)
                } finally {
                    parcel.recycle()
                }
                completion.b(null)
                return
            }
        }
    }

    override fun b(listener: Any?) {
        when (kind) {
            // Kind 4 delivers the stored LocationResult to the listener.
            4 -> (listener as LocationCallback).onLocationResult(value as LocationResult)
            else -> {
                listener as LocationCallback
                (value as m_2).p.zzc()
            }
        }

    }

    override fun c(error: ub.c) {
        when (kind) {
            // Kind 8 wraps the error in an Image and passes it to the same callback that receives
            // successful uploads.
            8 -> (value as androidx.camera.camera2.adapter.g).invoke(Image(error))
            18 -> {
                val scheduler = value as Scheduler
                // The error is stored before the condition opens, so the thread released by open()
                // finds it already set.
                scheduler.error = error
                (scheduler.condition as ConditionVariable).open()
            }
            else -> {
                val task = value as b4.j
                // On error the flags are false, true, false, which is the same result a successful
                // response with mode 0 gives below.
                tb.q_2.f(task.d as tb.q_2, task.c as cf.q_2, false, true, false)
            }
        }

    }

    override fun f(response: yb.c) {
        when (kind) {
            8 -> {
                response as bc.b_2
                val callback = value as androidx.camera.camera2.adapter.g

                // A null match is treated like true; only an explicit false reports a digest
                // mismatch.
                if (response.match != false) {
                    val rc = lb.c.b(response.rc)
                    callback.invoke(UploadResult(response, rc))
                } else {
                    callback.invoke(Image(DigestException("Image digest does not match, try again.")))
                }
            }
            18 -> {
                val scheduler = value as Scheduler
                scheduler.response = response
                (scheduler.condition as ConditionVariable).open()
            }
            else -> {
                response as zb.a_2
                val logger = tb.q_2.c_3
                // Known mode codes 0 to 7 get readable names for the log; any other code is logged
                // as "Unknown (n)".
                val modeName = when (response.mode) {
                    0 -> "Single App"
                    1 -> "Swap Scratch"
                    2 -> "Overwrite-only"
                    3 -> "Swap Without Scratch"
                    4 -> "Direct XIP Without Revert"
                    5 -> "Direct XIP With Revert"
                    6 -> "RAM Loader"
                    7 -> "Firmware Loader"
                    else -> "Unknown (" + response.mode + ")"
                }
                logger.c(modeName, response.noDowngrade)

                val task = value as b4.j
                val mode = response.mode
                // Flags come from the mode: 4, 5 or 7 sets the first, any mode but 4 and 7 sets
                // the second, and only 7 sets the third. For example, mode 5 gives (true, true,
                // false) and mode 7 gives (true, false, true).
                tb.q_2.f(
                    task.d as tb.q_2,
                    task.c as cf.q_2,
                    mode == 4 || mode == 5 || mode == 7,
                    mode != 4 && mode != 7,
                    mode == 7
                )
            }
        }

    }

    override fun d(key: Any?, value2: Any?): Any? {
        // key is ignored; the stored function is applied to value2 alone.
        return (value as s5.k_2).apply(value2)
    }

    @Throws(FileNotFoundException::class)
    override fun e(): FileChannel {
        // Throws FileNotFoundException when the file is missing; the caller owns the returned
        // channel and must close it.
        return (value as File).inputStream().channel
    }

    fun toJsonString(): String {
        try {
            val out = JSONArray()
            // Writes the map back as an array of [key, value] pairs in insertion order, the format
            // the JSON constructor reads; on failure an empty array "[]" is returned.
            for ((k, v) in value as LinkedHashMap<*, *>) {
                out.put(JSONArray().put(k).put(v))
            }
            return out.toString()
        } catch (t: Throwable) {
            f5.id_2.b(t)
        }
        return JSONArray().toString()
    }

    @Throws(IOException::class)
    fun appendEntries(output: StringBuilder, iter: Iterator<*>) {
        val query = value as s5.l_2
        // An empty iterator appends nothing; otherwise pairs are written as key=value, with
        // query.a placed only between pairs and never after the last one.
        if (iter.hasNext()) {
            val entry = iter.next() as Map.Entry<*, *>
            output.append(s5.l_2.c(entry.key))
            output.append("=")
            output.append(s5.l_2.c(entry.value))
            while (iter.hasNext()) {
                output.append(query.a)
                val entry = iter.next() as Map.Entry<*, *>
                output.append(s5.l_2.c(entry.key))
                output.append("=")
                output.append(s5.l_2.c(entry.value))
            }
        }
    }

    override fun get(): Any {
        return when (kind) {
            21 -> {
                val context = (value as gc.a_2<*>).get() as Context
                o3.i(context, o3.i.d, "com.google.android.datatransport.events")
            }
            else -> {
                val result = (value as q7.c<*>).get() as o7.b1_2
                o7.u0_2(result)
            }
        }
    }

    fun getBoolean(key: String?): Boolean {
        val value = getParam(key)
        // Accepts "1" or any case of "true"; a missing key gives false.
        return "1" == value || java.lang.Boolean.parseBoolean(value)
    }

    fun getInteger(key: String?): Int? {
        val value = getParam(key)
        // A missing or empty value gives null without logging; only text that cannot be parsed is
        // logged.
        if (!TextUtils.isEmpty(value)) {
            try {
                return value!!.toInt()
            } catch (e: NumberFormatException) {
                Log.w(
                    "NotificationParams",
                    "Couldn't parse value of " + stripGcmPrefix(key) + "(" + value + ") into an int"
                )
            }
        }
        return null
    }

    fun getJsonArray(key: String?): JSONArray? {
        val value = getParam(key)
        if (!TextUtils.isEmpty(value)) {
            try {
                return JSONArray(value)
            } catch (e: JSONException) {
                Log.w(
                    "NotificationParams",
                    "Malformed JSON for key " + stripGcmPrefix(key) + ": " + value + ", falling back to default"
                )
            }
        }
        return null
    }

    fun getLocalizedString(resources: Resources, packageName: String?, key: String?): String? {
        // A literal value in the Bundle wins over any localized resource.
        var value = getParam(key)
        if (!TextUtils.isEmpty(value)) {
            return value
        }
        // Otherwise key + "_loc_key" names a string resource, e.g. "gcm.n.title_loc_key" holds the
        // resource name for the title.
        val locKey = getParam("$key${"_loc_key"}")
        if (TextUtils.isEmpty(locKey)) {
            return null
        }
        val id = resources.getIdentifier(locKey, "string", packageName)
        // getIdentifier returns 0 when no such string resource exists in packageName.
        if (id == 0) {
            Log.w(
                "NotificationParams",
                stripGcmPrefix("$key${"_loc_key"}") + " resource not found: " + key + " Default value will be used."
            )
            return null
        }
        val locArgs = getJsonArray("$key${"_loc_args"}")
        var formatArgs: Array<String?>? = null
        if (locArgs != null) {
            val formatArgsSize = locArgs.length()
            formatArgs = arrayOfNulls(formatArgsSize)
            for (index in 0 until formatArgsSize) {
                // optString turns a null or missing array entry into an empty string, so every
                // format slot gets a non-null argument.
                formatArgs[index] = locArgs.optString(index)
            }
        }
        if (formatArgs == null) {
            value = resources.getString(id)
        } else {
            try {
                // A resource format that needs more arguments than the JSON array gives throws
                // MissingFormatArgumentException, which returns null instead of a partly formatted
                // string.
                value = resources.getString(id, *formatArgs)
            } catch (e: MissingFormatArgumentException) {
                Log.w(
                    "NotificationParams",
                    "Missing format argument for " + stripGcmPrefix(key) + ": " + Arrays.toString(
                        formatArgs
                    ) + " Default value will be used.", e
                )
                return null
            }
        }

        return value
    }

    fun getParam(key: String?): String? {
        val bundle = value as Bundle
        var key = key
        // The fallback is tried only when the exact key is absent, e.g. "gcm.n.body" is retried as
        // "gcm.notification.body"; if neither exists, getString returns null.
        if (!bundle.containsKey(key) && key!!.startsWith("gcm.n.")) {
            val key2 = if (!key.startsWith("gcm.n.")) key else key.replace("gcm.n.", "gcm.notification.")
            if (bundle.containsKey(key2)) {
                key = key2
            }
        }
        return bundle.getString(key)
    }

    companion object {
        @Volatile
        var instance: PushHelper? = null

        fun getNetworkType(context: Context): String? {
            if (hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
                // hasPermission returns true when ACCESS_NETWORK_STATE is missing, so an empty
                // string means no permission, while null means no active network, an unlisted
                // network type or an exception.
                return ""
            }
            try {
                val connectivityManager =
                    context.getSystemService("connectivity") as ConnectivityManager
                val network = connectivityManager.activeNetworkInfo ?: return null
                // For mobile, the subtype codes are grouped into 2G, 3G and 4G labels, and any
                // other code gives "UNKNOW".
                if (network.type == ConnectivityManager.TYPE_WIFI) {
                    return "WIFI"
                }
                if (network.type == ConnectivityManager.TYPE_MOBILE) {
                    when (network.subtype) {
                        1, 2, 4, 7, 11 -> return "2G"
                        3, 5, 6, 8, 9, 10, 12, 14, 15 -> return "3G"
                        13 -> return "4G"
                        else -> return "UNKNOW"
                    }
                }
            } catch (ignored: Throwable) {
            }

            return null
        }

        fun isNotification(data: Bundle): Boolean {
            // True when either the short key "gcm.n.e" or its long form "gcm.notification.e" holds
            // exactly "1".
            return "1" == data.getString("gcm.n.e") || "1" == data.getString(
                "gcm.n.e".replace(
                    "gcm.n.",
                    "gcm.notification."
                )
            )
        }

        fun getServerTime(): String {
            var time = ""
            try {
                val systemTimeMillis = System.currentTimeMillis()
                val eplapsedRealtime = SystemClock.elapsedRealtime()
                // Wall-clock time minus time since boot gives the boot moment, truncated to whole
                // seconds; e.g. 10,500,750 − 2,000,100 = 8,500,650, which becomes 8,500,000.
                var bootTime = systemTimeMillis - eplapsedRealtime
                bootTime -= bootTime % 1000L
                time += bootTime.toString()
            } catch (tn: Throwable) {
            }

            return time
        }

        fun stripGcmPrefix(key: String?): String? {
            return when {
                // Only the six-character "gcm.n." prefix is removed, e.g. "gcm.n.title" becomes
                // "title"; keys with the "gcm.notification." form are returned unchanged.
                key!!.startsWith("gcm.n.") -> key.substring(6)
                else -> key
            }
        }

        /**
         * Built with the kind-and-flag constructor, so its value is null.
         */
        val DEFAULT = PushHelper(11, false)

        fun getAvailableStorage(): String {
            var res = 0L
            try {
                val available = StatFs("/sdcard")
                // Free bytes are block size times available blocks; if StatFs fails, the result is
                // "0".
                res = available.blockSize.toLong() * available.availableBlocks.toLong()

            } catch (e: Throwable) {
            }
            return res.toString() + ""
        }

        fun readCpuModel(): String {
            var cpuInfoFile: Reader? = null
            var buffer: BufferedReader? = null
            try {
                cpuInfoFile = FileReader("/proc/cpuinfo")

                buffer = BufferedReader(cpuInfoFile)
                // Only the first line is read; it is split at the first colon followed by
                // whitespace, e.g. "Processor\t: X" gives "X", and a line without that separator,
                // an empty file or a read error gives "".
                val cpuModel = buffer.readLine()
                val item = cpuModel.split(":\\s+".toRegex(), 2).toTypedArray()
                if (item.size > 1) {
                    return item[1]
                }
            } catch (ignored: Throwable) {
            } finally {
                try {
                    cpuInfoFile?.close()
                } catch (ignored: Throwable) {
                }

                try {
                    buffer?.close()
                } catch (ignored: Throwable) {
                }
            }
            return ""
        }

        // Returns true when the permission is NOT granted.
        fun hasPermission(context: Context, permission: String): Boolean {
            val res = context.packageManager.checkPermission(permission, context.packageName)
            return !(res == PackageManager.PERMISSION_GRANTED)
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val continuation = value as kotlinx.coroutines.CancellableContinuation<Any?>
        // The exception is checked before cancellation, so a task that both failed and was
        // cancelled resumes with the failure.
        val e = task.exception
        if (e == null) {
            if (task.isCanceled) {
                continuation.cancel(null)
            } else {
                continuation.resumeWith(Result.success(task.result))
            }
        } else {
            continuation.resumeWith(Result.failure(e))
        }
    }

    fun notifySuccess(params: f5.sc_2) {
        val holder = value as ResultHolder?
        if (holder != null) {
            holder.result.success(params)
        }
    }

    // Appends a packet to the buffer; the first packet also yields the expected total length.
    // Returns true once the buffer holds the whole message or the length cannot be read.
    fun updateDigest(chunk: MultiTaskHolder, data: ByteArray?, totalSize: Int): Boolean {
        // The MultiTaskHolder's data must already be a ByteArrayOutputStream that collects every
        // packet of one message.
        val res = chunk.data as ByteArrayOutputStream
        if (data != null) {
            val offset = 0
            val length = data.size
            if (offset >= 0) {
                // offset is 0 and length is data.size, so the whole packet is always appended.
                res.write(data, offset, min(data.size, length))
            }
        }
        // A totalSize of 0 marks the first packet; its expected message length is parsed and
        // stored in value, so the same instance must handle every later packet of that message.
        if (totalSize == 0) {
            if (data == null) {
                return true
            }
            try {
                value = yb.c.b(lb.e.BLE, data)
            } catch (e: IOException) {
                return true
            }
        }
        // For example, with an expected length of 100 and 20-byte packets, this returns false four
        // times and true on the fifth packet.
        return res.size() == value as Int
    }

    override fun onSuccess(result: Any?) {
        // The result is ignored; success only signals the stored listener.
        val listener = value as h
        listener.a()
    }

    fun filterBundle(): Bundle {
        val source = value as Bundle
        // Keys are removed from the copy while iterating the source's key set, so the set being
        // iterated never changes.
        val filteredBundle = Bundle(source)
        for (key in source.keySet()) {
            // Only keys starting with "google.c.a." and the exact key "from" are kept.
            if (!(key!!.startsWith("google.c.a.") || key == "from")) {
                filteredBundle.remove(key)
            }
        }
        return filteredBundle
    }
}
