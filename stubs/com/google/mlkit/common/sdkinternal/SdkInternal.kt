/*
 * Stand-ins for ML Kit's common internals (not served): the context that holds the application
 * context and its components, the shared preferences manager, the lazily filled instance map, the
 * task executor and the app version and language tag helpers, with the members that
 * app.util.ModelDownloadLogger and app.util.ComponentFactory call. ML Kit is not set up by this
 * build: MlKitContext.getInstance throws until initialize has run.
 */
package com.google.mlkit.common.sdkinternal

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class MlKitContext private constructor(private val context: Context) {
    private val components = HashMap<Class<*>, Any>()

    fun getApplicationContext(): Context = context

    @Synchronized
    fun get(type: Class<*>): Any? =
        components[type] ?: (if (type == SharedPrefManager::class.java) SharedPrefManager(context) else null)
            ?.also { components[type] = it }

    companion object {
        private var instance: MlKitContext? = null

        @JvmStatic
        @Synchronized
        fun initialize(context: Context): MlKitContext =
            MlKitContext(context.applicationContext ?: context).also { instance = it }

        @JvmStatic
        @Synchronized
        fun getInstance(): MlKitContext =
            instance ?: throw IllegalStateException("MlKitContext has not been initialized")
    }
}

/** Keeps the SDK instance id in the app's preferences, made on first read. */
class SharedPrefManager(context: Context) {
    private val prefs = context.getSharedPreferences(SharedPrefManager::class.java.name, Context.MODE_PRIVATE)

    @Synchronized
    fun getMlSdkInstanceId(): String =
        prefs.getString("mlSdkInstanceId", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("mlSdkInstanceId", it).apply() }
}

/** Builds the instance for a key on first request and hands the same one out after. */
abstract class LazyInstanceMap {
    private val instances = HashMap<Any?, Any?>()

    protected abstract fun create(key: Any?): Any?

    @Synchronized
    fun get(key: Any?): Any? = instances.getOrPut(key) { create(key) }
}

class MLTaskExecutor private constructor() {
    fun <T> scheduleCallable(callable: Callable<T>): Task<T> = Tasks.call(worker, callable)

    companion object {
        private val worker: Executor = Executors.newSingleThreadExecutor()
        private val instance = MLTaskExecutor()

        @JvmStatic
        fun getInstance(): MLTaskExecutor = instance

        @JvmStatic
        fun workerThreadExecutor(): Executor = worker
    }
}

object CommonUtils {
    @JvmStatic
    fun getAppVersion(context: Context): String =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }

    @JvmStatic
    fun languageTagFromLocale(locale: Locale): String = locale.toLanguageTag()
}

enum class ModelType { BASE }
