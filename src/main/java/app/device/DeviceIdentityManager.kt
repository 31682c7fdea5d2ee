/*
 * Acts as a multi-role object whose untyped fields are cast to whatever collaborators the calling
 * method expects. One role asks a system content provider whether identifiers are supported,
 * caching the answer per provider version, and registers for identifier-change broadcasts. Another
 * keeps a map of Bluetooth file transfers keyed by device address and starts, pauses, resumes or
 * cancels them. A third fills a request bundle with app, OS, installation and heartbeat values.
 * Each method assumes the fields hold the types its role needs, so a method called on an instance
 * set up for another role fails on a cast.
 */
package app.device

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import app.channel.FlutterError as ApiException
import app.channel.TransferChannel
import app.components.RegisteredApp
import com.google.android.gms.tasks.Tasks as TaskWaiter
import appset.AppSetIdClient
import ble.DeviceConnection
import callback.DispatchCallback
import com.alibaba.fastjson2.z
import com.google.android.gms.internal.auth.e0
import heartbeat.HeartbeatController
import heartbeat.HeartbeatSource
import heartbeat.HeartbeatStorage
import heartbeat.HeartbeatType
import identity.IdentityListener
import inject.LazyProvider
import installations.InstallationToken
import installations.InstallationsClient
import messaging.PackageMetadata
import settings.ConnectionSettings
import transfer.ActiveCall
import transfer.StartTransferTask
import useragent.UserAgentSource
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.LinkedHashMap
import java.util.concurrent.ExecutionException

class DeviceIdentityManager : TransferChannel, IdentityListener {
    
    companion object {
        @JvmField
        @Volatile
        var instance: DeviceIdentityManager? = null
        
        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second check inside the lock stops two threads that both saw null from each creating
         * an instance. The shared instance comes from the no-argument constructor, so it is set up
         * for the identifier role.
         */
        @JvmStatic
        fun getInstance(): DeviceIdentityManager =
            instance ?: synchronized(DeviceIdentityManager::class.java) {
                instance ?: DeviceIdentityManager().also { instance = it }
            }

        /**
         * Fills the result with defaults first and overwrites each field only if its column
         * exists. A closed cursor or a missing column therefore keeps the default, and only the
         * first row is ever read.
         */
        @JvmStatic
        fun readCursorResult(cursor: Cursor): e0 {
            val result = e0(2)
            result.d = null
            result.b = 0
            // The default expiry is one day ahead. For example, a call at time T gets T + 86400000
            // unless an "expired" column replaces it.
            result.c = System.currentTimeMillis() + 86400000L
            if (!cursor.isClosed) {
                cursor.moveToFirst()
                val valueIndex = cursor.getColumnIndex("value")
                if (valueIndex >= 0) {
                    result.d = cursor.getString(valueIndex)
                }
                val codeIndex = cursor.getColumnIndex("code")
                if (codeIndex >= 0) {
                    result.b = cursor.getInt(codeIndex)
                }
                val expiredIndex = cursor.getColumnIndex("expired")
                if (expiredIndex >= 0) {
                    result.c = cursor.getLong(expiredIndex)
                }
            }
            return result
        }
    }

    // These fields hold different objects depending on which role this instance plays.
    @JvmField
    var receiver: Any? = null
    @JvmField
    var udidProvider: Any? = null
    @JvmField
    var oaidProvider: Any? = null
    @JvmField
    var vaidProvider: Any? = null
    @JvmField
    var aaidProvider: Any? = null
    @JvmField
    var cache: Any? = null

    /**
     * Sets up the identifier role, including the AppSetIdClient in cache that querySupport casts
     * and reads.
     */
    constructor() {
        udidProvider = z("udid")
        oaidProvider = z("oaid")
        vaidProvider = z("vaid")
        aaidProvider = z("aaid")
        cache = AppSetIdClient(29, false)
    }

    /**
     * Leaves every field null. Callers must assign the fields a role needs, such as the maps in
     * cache and receiver for transfers, before calling that role's methods.
     */
    constructor(variant: Int)

    /**
     * Returns the cached answer unless force is set. Otherwise it finds the provider's package,
     * accepting it only when the package is installed as a system app, and reuses the cache when
     * that package's versionName equals the cached one. Only a new or unknown version triggers a
     * fresh query, whose answer is cached for later calls. Returns false without touching the
     * cache when there is no PackageManager or no system provider package.
     */
    fun querySupport(context: Context, force: Boolean): Boolean {
        val client = cache as AppSetIdClient
        var supported = false
        if (client.hasCache() && !force) {
            return (client.cachedResult as Boolean?) ?: false
        }
        val pm = context.packageManager ?: return false

        val provider = pm.resolveContentProvider("com.meizu.flyme.openidsdk", 0)
        var packageName: String? = null
        
        if (provider != null) {
            val flags = provider.applicationInfo.flags
            if (flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                packageName = provider.packageName
            }
        }

        if (packageName.isNullOrEmpty()) {
            return false
        }

        var version: String? = null
        try {
            version = pm.getPackageInfo(packageName, 0)?.versionName
        } catch (e: Exception) {
            e.printStackTrace()
            e.message?.let {}
        }

        // An empty or unreadable versionName never matches, so that case always falls through to a
        // fresh query.
        if (client.hasCache() && (if (TextUtils.isEmpty(version)) false else TextUtils.equals(client.cachedVersion as String?, version))) {
            "use same version cache, safeVersion : $version".let { }
            return (client.cachedResult as Boolean?) ?: false
        }
        client.cachedVersion = version

        val uri = Uri.parse("content://com.meizu.flyme.openidsdk/")
        var result: Cursor? = null
        try {
            // Any exception from the query or the cursor read is swallowed, so a failed query
            // still caches false for this version.
            try {
                // The provider is asked for the "supported" item through the selection-args slot,
                // while projection, selection and sort order are left null.
                result = context.contentResolver.query(uri, null, null, arrayOf("supported"), null)
                if (result != null) {
                    val res = readCursorResult(result)
                    if ((res.b == 1000) && ("0" != (res.d as String?))) {
                        supported = true
                    }
                }
            } catch (e: Exception) {
                e.message
            }
        } finally {
            // Closes the cursor whether or not reading it threw.
            result?.close()
        }

        "query support, result : $supported".let { }
        client.cachedResult = supported
        return supported
    }

    /**
     * Being synchronized with the null check means concurrent calls register only one receiver,
     * and any later call does nothing. Passing a broadcast permission means the platform delivers
     * the change action only from senders holding that permission.
     */
    @Synchronized
    fun registerReceiver(context: Context) {
        if (receiver != null) return
        val intentFilter = IntentFilter().apply {
            addAction("com.meizu.flyme.openid.ACTION_OPEN_ID_CHANGE")
        }
        val changeReceiver = IdentityChangeReceiver()
        receiver = changeReceiver
        context.registerReceiver(changeReceiver, intentFilter, "com.meizu.flyme.openid.permission.OPEN_ID_CHANGE", null)
    }

    /**
     * Unknown IDs are ignored. Under the transfer's lock, state 0 only logs, and any other state
     * cancels, with an extra log line when the state is 3 (paused).
     */
    fun cancelUpload(uploadId: String) {
        val t = (cache as LinkedHashMap<String, ActiveCall>)[uploadId] ?: return
        synchronized(t) {
            if (t.state == 0) {
                ActiveCall.log.debug("File transfer is not in progress")
            } else {
                if (t.state == 3) {
                    ActiveCall.log.info("Upload canceled")
                }
                t.cancel()
            }
        }
    }

    /**
     * Only a paused transfer (state 3) resumes: its state is set to 1 and the upload restarts with
     * the transfer's stored target, file ID and options. Any other state only logs.
     */
    override fun resumeUpload(previousUploadId: String) {
        val t = (cache as LinkedHashMap<String, ActiveCall>)[previousUploadId] ?: return
        synchronized(t) {
            // 3: paused, 1: uploading
            if (t.state == 3) {
                val log = ActiveCall.log
                log.info("Continuing transfer...")
                t.state = 1
                val fileId = t.fileId
                synchronized(t) {
                    if (t.state != 1) {
                        log.warn("Fs Manager is not in the UPLOADING state.")
                    } else {
                        t.upload(t.target, fileId, t.options)
                    }
                }
            } else {
                ActiveCall.log.debug("Transfer is not paused.")
            }
        }
    }

    /**
     * Locks the whole instance so that two callers for the same address cannot both create a
     * transfer. uploadId must be a valid Bluetooth hardware address, because getRemoteDevice
     * throws IllegalArgumentException for anything else. The new transfer is stored under that
     * address, so later pause, resume and cancel calls find it.
     */
    fun getOrCreateTransfer(uploadId: String): ActiveCall {
        synchronized(this) {
            var t = (cache as LinkedHashMap<String, ActiveCall>)[uploadId]
            if (t == null) {
                val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(uploadId)
                // This role reads udidProvider as a Context and oaidProvider as
                // ConnectionSettings. autoConnect is switched on before the transfer wraps the
                // connection.
                val connection = DeviceConnection(udidProvider as Context, device, oaidProvider as ConnectionSettings)
                connection.autoConnect = true
                t = ActiveCall(connection)
                (cache as LinkedHashMap<String, ActiveCall>)[uploadId] = t
            }
            return t
        }
    }

    /**
     * Pausing only sets state 3 under the transfer's lock, which is the state resumeUpload
     * requires. A transfer at state 0 is left alone.
     */
    fun pauseUpload(uploadId: String) {
        val t = (cache as LinkedHashMap<String, ActiveCall>)[uploadId] ?: return
        synchronized(t) {
            if (t.state == 0) {
                ActiveCall.log.debug("File transfer is not in progress.")
            } else {
                ActiveCall.log.info("Upload paused")
                t.state = 3
            }
        }
    }

    /**
     * Throws if the receiver map already has an entry for this ID. Otherwise it reuses or creates
     * the transfer and runs a start task whose callback carries this channel, both IDs and a fixed
     * code.
     */
    @Throws(ApiException::class)
    fun startUpload(uploadId: String, previousUploadId: String) {
        if ((receiver as LinkedHashMap<*, *>)[uploadId] != null) {
            throw ApiException("A transfer is already ongoing for $uploadId.")
        }
        val t = getOrCreateTransfer(uploadId)
        val callback = DispatchCallback(this, uploadId, previousUploadId, 8)
        t.execute(StartTransferTask(t, previousUploadId, callback))
    }

    /**
     * Waits on the installation token and ID tasks through TaskWaiter.await. A token failure is
     * only logged and its header skipped, but a failure fetching the ID propagates out and leaves
     * the bundle partly filled.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun fillRequestBundle(bundle: Bundle, destination: String, fillAppCert: Boolean) {
        bundle.putString("scope", "*")
        // sender and subtype both carry the destination value.
        bundle.putString("sender", destination)
        bundle.putString("subtype", destination)
        val app = udidProvider as RegisteredApp
        // checkNotDeleted runs before every read of the app's options or name.
        app.checkNotDeleted()
        bundle.putString("gmp_app_id", app.options.applicationId)
        bundle.putString("gmsv", Integer.toString((oaidProvider as PackageMetadata).getGmsVersionCode()))
        bundle.putString("osv", Integer.toString(Build.VERSION.SDK_INT))
        bundle.putString("app_ver", (oaidProvider as PackageMetadata).getAppVersionCode())
        val metadata = oaidProvider as PackageMetadata
        // The version name is filled lazily under the metadata lock, so concurrent callers
        // populate it only once and all read the same value.
        val appVersionName = synchronized(metadata) {
            if (metadata.appVersionName == null) {
                metadata.populateAppVersionInfo()
            }
            metadata.appVersionName
        }
        bundle.putString("app_ver_name", appVersionName)
        val firebaseApp = udidProvider as RegisteredApp
        firebaseApp.checkNotDeleted()
        val appName = firebaseApp.name
        val appNameHash = try {
            val digest = MessageDigest.getInstance("SHA-1")
            val hash = digest.digest(appName.toByteArray())
            // Flags 11 are URL_SAFE (8) plus NO_WRAP (2) plus NO_PADDING (1), which gives a single
            // unpadded line that fits in a header. If SHA-1 is unavailable, a fixed marker string
            // is sent instead.
            Base64.encodeToString(hash, 11)
        } catch (e: NoSuchAlgorithmException) {
            "[HASH-ERROR]"
        }
        bundle.putString("firebase-app-name-hash", appNameHash)
        // The API key header is added only when fillAppCert is true.
        if (fillAppCert) {
            val keyApp = udidProvider as RegisteredApp
            keyApp.checkNotDeleted()
            bundle.putString("Goog-Api-Key", keyApp.options.apiKey)
        }
        try {
            val installationId = (TaskWaiter.await((receiver as InstallationsClient).getToken()) as InstallationToken).token
            if (!TextUtils.isEmpty(installationId)) {
                bundle.putString("Goog-Firebase-Installations-Auth", installationId)
            } else {
                Log.w("FirebaseMessaging", "FIS auth token is empty")
            }
        } catch (e: ExecutionException) {
            Log.e("FirebaseMessaging", "Failed to get FIS auth token", e)
        } catch (e: InterruptedException) {
            Log.e("FirebaseMessaging", "Failed to get FIS auth token", e)
        }
        val id = TaskWaiter.await((receiver as InstallationsClient).getId()) as String?
        bundle.putString("appid", id)
        bundle.putString("cliv", "fcm-25.1.0")
        
        // Both lazy providers must yield a value before any heartbeat header is added. If either
        // is null, the bundle simply lacks those headers.
        val heartbeatSource = (cache as LazyProvider).get() as HeartbeatSource?
        val delivery = (vaidProvider as LazyProvider).get() as UserAgentSource?

        if (heartbeatSource != null && delivery != null) {
            val controller = heartbeatSource as HeartbeatController
            
            // Holding the controller lock across the check and the store update stops two
            // concurrent requests from both reporting the global heartbeat.
            val result: HeartbeatType = synchronized(controller) {
                val currentTimeMillis = System.currentTimeMillis()
                val storage = controller.storageProvider.get() as HeartbeatStorage

                val shouldSendSdkHeartbeat = synchronized(storage) {
                    storage.shouldSendHeartbeat(HeartbeatStorage.GLOBAL_KEY, currentTimeMillis)
                }

                if (shouldSendSdkHeartbeat) {
                    synchronized(storage) {
                        val newHeartbeat = HeartbeatStorage.formatDate(System.currentTimeMillis())
                        // Records the current formatted date in the store, so the next
                        // shouldSendHeartbeat check sees that a heartbeat was sent.
                        storage.store.update(androidx.camera.camera2.adapter.g(storage, newHeartbeat))
                    }
                    HeartbeatType.GLOBAL
                } else {
                    HeartbeatType.NONE
                }
            }
            // Both headers are added only when the result is GLOBAL, as the code of the type and
            // the user-agent string.
            if (result != HeartbeatType.NONE) {
                bundle.putString("Firebase-Client-Log-Type", Integer.toString(result.getCode()))
                bundle.putString("Firebase-Client", delivery.getUserAgent())
            }
        }
    }

}
